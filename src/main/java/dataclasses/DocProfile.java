/*
 * Doctor profile holder whose slots list nests AvailableSlots entries.
 */
package dataclasses;

import java.util.ArrayList;

public class DocProfile {
    public String about_me,profile_pic,clinic_pic,services;
    public int recommedation;
    public ArrayList <AvailableSlots> arrSlots;
}
