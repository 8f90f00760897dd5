/*
 * Plain profile holder with about text, an int recommendation, and service and image lists.
 */
package dataclasses;

import java.util.ArrayList;

public class ChemistDiagoProfile {
    public String aboutMe;
    public int recommendation;
    public ArrayList<String> services,imageList;
}
