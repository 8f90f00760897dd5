/*
 * Listing record for a provider, holding contact details, int service flags, ratings, and both
 * provider and user coordinates.
 */
package dataclasses;

public class ListingData {

    public int id;
    public String registration_no, brand_name, address, phone, website_url, profile_pic, distance;

    public int role_id;
    public int twentyfour_hrs_service;
    public int inpatitent_facility;
    public String hours_of_operations;

    /**
     * The diagnosis and user pairs store two separate points side by side.
     */
    public double diagnosis_latitude;
    public double diagnosis_longitude;
    public double user_latitude;
    public double user_longitude;
    public String[] relatedImages;
    public float ratings;
    public int reviews;

}
