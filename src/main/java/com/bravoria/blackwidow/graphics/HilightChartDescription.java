/*
 * Extends the base chart description with a public, changeable color and label for each of three
 * speed bands: good, borderline and bad.
 */
package com.bravoria.blackwidow.graphics;

import java.awt.Color;

/**
 * Descriptions of the chart details used for HiLighting 'green,yellow,red'
 */

public class HilightChartDescription extends BWChartDescription{

    public Color goodColor = Color.green;
    public String goodLabel = (" - Fast enough, ");

    public Color borderlineColor = Color.yellow;
    public String borderlineLabel = (" - Borderline, ");

    public Color badColor = Color.red;
    public String badLabel = (" - Too slow");

}
