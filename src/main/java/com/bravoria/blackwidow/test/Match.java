package com.bravoria.blackwidow.test;

import java.io.Serializable;

/**
 *  A Match describes the unique combination of a match number and the number of matches.
 */
public class Match implements Serializable, Cloneable  {
    private int matchNumber;
    private int numberOfMatches;

    /**
     * Constructs a Match from two strings that specify match number and number of matches.
     * <p>
     */
    public Match (String matchNumber, String numberOfMatches) {
      this.matchNumber = Integer.parseInt(matchNumber);
      this.numberOfMatches = Integer.parseInt(numberOfMatches);
    }

    /**
     * Constructs a Match from two ints that specify match number and number of
     * matches.
     * <p>
     */
    public Match (int matchNumber, int numberOfMatches) {
      this.matchNumber = matchNumber;
      this.numberOfMatches = numberOfMatches;
    }

    /**
     * Constructs a match from a string that specifies both the match number and
     * the number of matches.
     */
    public Match (String matchDesignation){
      int dashAt = matchDesignation.indexOf("-");
      matchNumber = Integer.parseInt(matchDesignation.substring(0,dashAt));
      numberOfMatches = Integer.parseInt(matchDesignation.substring(dashAt + 1));
    }

    /**
     * All Match objects can be cloned.
     * <p>
     * @return a clone of the match object
     */
    public Object clone () {
       Object val = null;

       try {
         val = super.clone();
       } catch (CloneNotSupportedException e) {
           // this shouldn't happen, since we are Cloneable
       }

       return val;

    }

    /**
     * Returns a String that designates this match.
     */
    public String getMatchDesignation(){
       return  matchNumber + "-" + numberOfMatches;
    }

    /**
     * Returns the match number.
     */
    public int getMatchNumber(){
       return matchNumber;
    }

    /**
     * Returns the number of matches.
     */
    public int getNumberOfMatches(){
       return numberOfMatches;
    }

    /**
     * Sets the match number.
     */
    public void setMatchNumber(int matchNumber){
       this.matchNumber = matchNumber;
    }

    /**
     * Sets the number of matches.
     */
    public void setNumberOfMatches(int numberOfMatches){
       this.numberOfMatches = numberOfMatches;
    }

    /***
     * Creates a human-readable description of this class.
     * <p>
     *
     * @return A generated description of this instance of the class.
     */

    public String         toString()
    {
        return "Match " + matchNumber
            + " of " + numberOfMatches;
    }

}
