/*
 * Plain holder of eleven public string profile fields, read and written directly, with no methods.
 */
package query;

public class UserProfileData 
{
	
	public String name;
    public String qualification;
    public String gender;
    public String state;
    public String dob;
    public String about;
    public String email;
    public String profile_image;
    public String profession;
    public String pincode;
    public String city;
    

}
