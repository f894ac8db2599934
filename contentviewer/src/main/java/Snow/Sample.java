/*
 * Holds a mean and variance as doubles plus one byte array.
 */
package Snow;

class Sample {

    double mean, variance;
    byte[] present;
    
}
