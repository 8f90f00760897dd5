package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class UserInfo.
 */
public class UserInfo{

	/** The preferences. */
	SharedPreferences preferences;

	/**
	 * Instantiates a new user info.
	 *
	 * @param context the context
	 */
	public UserInfo(Context context) {
		preferences = context.getSharedPreferences("USER", 0);
	}
	
	/**
	 * Settotalprice.
	 *
	 * @param deviceid the deviceid
	 */
	public void settotalprice(String deviceid){
		preferences.edit().putString("totalprice",deviceid).commit();
	}
	
	/**
	 * Gettotalprice.
	 *
	 * @return the gettotalprice
	 */
	public String gettotalprice(){
		return preferences.getString("totalprice","");
	}
	
	/**
	 * Gets the prescription.
	 *
	 * @return the prescription
	 */
	public String getPrescription(){
		return preferences.getString("prescription","");
	}
	/**
	 * Sets the prescription.
	 *
	 * @param deviceid the prescription
	 */
	public void setPrescription(String deviceid){
		preferences.edit().putString("prescription",deviceid).commit();
	}
	

	/**
	 * Sets the patient id.
	 *
	 * @param patient_id the new patient id
	 */
	public void setPatientId(int patient_id) {
		preferences.edit().putInt("patient_id_new", patient_id).commit();
	}
	
	/**
	 * Sets the device id.
	 *
	 * @param deviceid the new device id
	 */
	public void setDeviceId(String deviceid) {
		preferences.edit().putString("device_id", deviceid).commit();
	}
	
	/**
	 * Sets the device token.
	 *
	 * @param device_token the new device token
	 */
	public void setDeviceToken(String device_token) {
		preferences.edit().putString("device_token", device_token).commit();
	}

	/**
	 * Sets the user id.
	 *
	 * @param id the new user id
	 */
	public void setUserId(int id){
		preferences.edit().putInt("UserId",id).commit();
	}
	
	/**
	 * Sets the role id.
	 *
	 * @param role_id the new role id
	 */
	public void setRoleId(int role_id){
		preferences.edit().putInt("RoleId",role_id).commit();
	}
	
	/**
	 * Sets the first name.
	 *
	 * @param name the new first name
	 */
	public void setFirstName(String name){
		preferences.edit().putString("FirstName",name).commit();
	}
	
	/**
	 * Sets the last name.
	 *
	 * @param name the new last name
	 */
	public void setLastName(String name){
		preferences.edit().putString("LastName",name).commit();
	}
	
	/**
	 * Sets the email id.
	 *
	 * @param email the new email id
	 */
	public void setEmailId(String email){
		preferences.edit().putString("EmailId",email).commit();
	}

	/**
	 * Sets the password.
	 *
	 * @param pwd the new password
	 */
	public void setPassword(String pwd) {
		preferences.edit().putString("pwd", pwd).commit();
	}
	
	/**
	 * Sets the profile pic.
	 *
	 * @param pic the new profile pic
	 */
	public void setProfilePic(String pic) {
		preferences.edit().putString("pic", pic).commit();
	}
	
	/**
	 * Sets the phone.
	 *
	 * @param email the new phone
	 */
	public void setPhone(String email){
		preferences.edit().putString("Phone",email).commit();
	}
	
	/**
	 * Gets the device id.
	 *
	 * @return the device id
	 */
	public String getDeviceId() {
		return preferences.getString("device_id", "");
	}
	
	/**
	 * Gets the device token.
	 *
	 * @return the device token
	 */
	public String getDeviceToken() {
		return preferences.getString("device_token", "");
	}
	
	/**
	 * Setmedicineid.
	 *
	 * @param phone the phone
	 */
	public void setmedicineid(String phone){
		preferences.edit().putString("medicine_id",phone).commit();
	}
	
	/**
	 * Getmedicineid.
	 *
	 * @return the getmedicineid
	 */
	public String getmedicineid(){
		return preferences.getString("medicine_id","");
	}
	
	/**
	 * Setpriceid.
	 *
	 * @param phone the phone
	 */
	public void setpriceid(String phone){
		preferences.edit().putString("price_id",phone).commit();
	}
	
	/**
	 * Getpriceid.
	 *
	 * @return the getpriceid
	 */
	public String getpriceid(){
		return preferences.getString("price_id","");
	}
	
	/**
	 * Setquantityid.
	 *
	 * @param phone the phone
	 */
	public void setquantityid(String phone){
		preferences.edit().putString("quantity_id",phone).commit();
	}
	
	/**
	 * Getquantityid.
	 *
	 * @return the getquantityid
	 */
	public String getquantityid(){
		return preferences.getString("quantity_id","");
	}
	
	/**
	 * Gets the user id.
	 *
	 * @return the user id
	 */
	public int getUserId() {
		return preferences.getInt("UserId", 0);
	}
	
	/**
	 * Gets the role id.
	 *
	 * @return the role id
	 */
	public int getRoleId() {
		return preferences.getInt("RoleId", 0);
	}
	
	/**
	 * Gets the first name.
	 *
	 * @return the first name
	 */
	public String getFirstName() {
		return preferences.getString("FirstName", "");
	}

	/**
	 * Gets the last name.
	 *
	 * @return the last name
	 */
	public String getLastName() {
		return preferences.getString("LastName", "");
	}
	
	/**
	 * Gets the profile pic.
	 *
	 * @return the profile pic
	 */
	public String getProfilePic() {
		return preferences.getString("pic", "");
	}
	
	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail() {
		return preferences.getString("EmailId", "");
	}
	
	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		return preferences.getString("pwd", "");
	}
	
	/**
	 * Gets the phone.
	 *
	 * @return the phone
	 */
	public String getPhone() {
		return preferences.getString("Phone", "");
	}
	
	/**
	 * Gets the patient id.
	 *
	 * @return the patient id
	 */
	public int getPatientId() {
		return preferences.getInt("patient_id_new", 0);
	}
	
	/**
	 * Clear.
	 */
	public void clear() {
		preferences.edit().putInt("UserId",0).commit();
		preferences.edit().putInt("RoleId",0).commit();
		preferences.edit().putString("FirstName","").commit();
		preferences.edit().putString("LastName","").commit();
		preferences.edit().putString("EmailId","").commit();
		preferences.edit().putInt("patient_id_new",0).commit();
		preferences.edit().putString("pwd","").commit();
	}
	
	/**
	 * Setgcm.
	 *
	 * @param regid the regid
	 */
	public void setgcm(String regid){
		preferences.edit().putString("gcm_id",regid).commit();
	}
	
	/**
	 * Getgcm.
	 *
	 * @return the getgcm
	 */
	public String getgcm() {
		return preferences.getString("gcm_id", null);
	}
	
	/**
	 * Sets the addres.
	 *
	 * @param regid the new addres
	 */
	public void setAddres(String regid){
		preferences.edit().putString("address",regid).commit();
	}
	
	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public String getAddress(){
		return preferences.getString("address", null);
	}
}
