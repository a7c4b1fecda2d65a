package com.bravoria.blackwidow.options;

import java.io.Serializable;

/**
 * A scenario defaults object contains the default values for a
 * ScenarioOptions settings in an options file (.opt)
 */
public class ScenarioDefaults extends ScenarioOptions implements
        Serializable {

    public ScenarioDefaults() {
        super();
        setName("");
        setRampType(ScenarioOptions.AUTO_SCALE);
        setScaleStart(1);
        setScaleIncrement(1);
        setPercentage(100);
        setBrowserType("");
        setLineSpeed(0);
    }
}
