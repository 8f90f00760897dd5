/*
 * Plain holder for one day and its two slot strings.
 */
package dataclasses;

public class AvailableSlots {
    public String slotFirst,slotSecond,day;
}
