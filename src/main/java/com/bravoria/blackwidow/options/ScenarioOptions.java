package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 * The ScenarioOptions object contains information used by the Scenarios
 * in a load test.
 */
public class ScenarioOptions extends Options implements Serializable,
        Cloneable {

    public static final int AUTO_SCALE = 1;

    public static final int NO_SCALE = 2;

    int iterations = 1;

    int rampType = NO_SCALE;

    int scaleStart = 0;

    int scaleIncrement = 0;

    int percentage = 0;

    String browserType;

    long lineSpeed = 0;

    // Derived from lineSpeed, see setLineSpeedMult().
    double lineSpeedMultiplier = 1.0;

    public ScenarioOptions() {
        super();
    }

    public ScenarioOptions(long timestamp, String thisName,
            int thisIterations, int rampType, int start, int increment,
            int percentage, String browser, long lineSpeed) {
        super();
        setId(timestamp);
        setName(thisName);
        setIterations(thisIterations);
        setRampType(rampType);
        setScaleStart(start);
        setScaleIncrement(increment);
        setPercentage(percentage);
        setBrowserType(browser);
        setLineSpeed(lineSpeed);

    }

    public Object clone() {
        return super.clone();
    }

    public String getBrowserType() {
        return browserType;
    }

    public int getIterations() {
        return iterations;
    }

    public long getLineSpeed() {
        return lineSpeed;
    }

    public double getLineSpeedMult() {
        return lineSpeedMultiplier;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getRampType() {
        return rampType;
    }

    public int getScaleIncrement() {
        return scaleIncrement;
    }

    public int getScaleStart() {
        return scaleStart;
    }

    public void setBrowserType(String browseType) {
        browserType = browseType;

    }
    /*
     Set the number of iterations. Anything less than zero is set to 0
     */
    public void setIterations(int iterations) {
        if (iterations > 0)
            this.iterations = iterations;
        else
            this.iterations = 0;
    }

    public void setLineSpeed(long lineSpeed) {
        this.lineSpeed = lineSpeed;
        setLineSpeedMult(lineSpeed);
    }

   public void setLineSpeedMult(long lineSpeed) {
      // A line speed of 0 gives a multiplier of 1.0, otherwise 1.0E7 / lineSpeed.
      if (lineSpeed == 0) {
         lineSpeedMultiplier = 1.0;
      }
      else {
         lineSpeedMultiplier = 1.0E7 / lineSpeed;
      }
   }

    /*
     Expect 0 to 100
     ScenarioOptions does not do bounds checking.
     */
    public void setPercentage(int percent) {
        this.percentage = percent;
    }
    /*
     Expect AUTO_SCALE or NO_SCALE
     */
    public void setRampType(int type) {
        if (type == AUTO_SCALE)
            rampType = AUTO_SCALE;
        else if (type == NO_SCALE)
            rampType = NO_SCALE;
        else
            rampType = NO_SCALE;
    }
    /*
     Set the scale Increment. Anything less than 1 is considered 1.
     */
    public void setScaleIncrement(int scaleIncrement) {
        if (scaleIncrement > 0)
            this.scaleIncrement = scaleIncrement;
        else
            this.scaleIncrement = 1;
    }
    /*
     Set the scale start. Anything less than 0 is set to 0
     */
    public void setScaleStart(int scaleStart) {
        if (scaleStart > 0)
            this.scaleStart = scaleStart;
        else
            this.scaleStart = 0;
    }

    public String toString() {
        return new String(new StringBuffer("ScenarioOptions--name(").append(name).append(
                "):host(").append(host).append("):iterations(").append(
                iterations).append("):rampType(").append(rampType)
                .append("):scaleStart(").append(scaleStart).append(
                        "):scaleIncrement(").append(scaleIncrement)
                .append(")").toString());
    }
}
