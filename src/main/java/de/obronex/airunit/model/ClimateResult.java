/*
 * Holds one reading of an air unit's climate: five temperatures as doubles and the humidity as an
 * int, set one by one through setters and read back through getters or toString. Unset fields stay
 * at 0.0 and 0. The toString text is what CommandLineTest matches after "Climate = ", so changing
 * its field names, order or separators breaks that test.
 */
package de.obronex.airunit.model;

/**
 * The climate values read from an air unit: five temperatures in degrees and the humidity in %.
 * <p>
 */
public class ClimateResult
{
    private double temperature1;
    private double temperature2;
    private double temperature3;
    private double temperature4;
    private double temperature5;
    private int humidity;
    
    public double getTemperature1()
    {
        return temperature1;
    }
    
    public void setTemperature1(double temperature1)
    {
        this.temperature1 = temperature1;
    }
    
    public double getTemperature2()
    {
        return temperature2;
    }
    
    public void setTemperature2(double temperature2)
    {
        this.temperature2 = temperature2;
    }
    
    public double getTemperature3()
    {
        return temperature3;
    }
    
    public void setTemperature3(double temperature3)
    {
        this.temperature3 = temperature3;
    }
    
    public double getTemperature4()
    {
        return temperature4;
    }
    
    public void setTemperature4(double temperature4)
    {
        this.temperature4 = temperature4;
    }
    
    public double getTemperature5()
    {
        return temperature5;
    }
    
    public void setTemperature5(double temperature5)
    {
        this.temperature5 = temperature5;
    }
    
    public int getHumidity()
    {
        return humidity;
    }
    
    public void setHumidity(int humidity)
    {
        this.humidity = humidity;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        // %s prints each double through Double.toString, so 7.8 shows as "7.8" and not "7.80", and
        // humidity 80 shows as "80"; the expected strings in CommandLineTest depend on this.
        return String.format("ClimateResult [temperature1=%s, temperature2=%s, temperature3=%s, temperature4=%s, "
            + "temperature5=%s, humidity=%s]", temperature1, temperature2, temperature3, temperature4,
            temperature5, humidity);
    }
}
