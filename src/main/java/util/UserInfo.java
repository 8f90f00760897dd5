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
		preferences = context.getSharedPreferences("USER", Context.MODE_PRIVATE);
	}
	
	/**
	 * Settotalprice.
	 *
	 * @param totalprice the total price
	 */
	public void settotalprice(String totalprice){
		preferences.edit().putString("totalprice",totalprice).commit();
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
	 * @param prescription the prescription
	 */
	public void setPrescription(String prescription){
		preferences.edit().putString("prescription",prescription).commit();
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
	 * @param phone the new phone
	 */
	public void setPhone(String phone){
		preferences.edit().putString("Phone",phone).commit();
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
	 * @param medicineids the medicine ids
	 */
	public void setmedicineid(String medicineids){
		preferences.edit().putString("medicine_id",medicineids).commit();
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
	 * @param prices the prices
	 */
	public void setpriceid(String prices){
		preferences.edit().putString("price_id",prices).commit();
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
	 * @param quantities the quantities
	 */
	public void setquantityid(String quantities){
		preferences.edit().putString("quantity_id",quantities).commit();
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
	 * @param address the new addres
	 */
	public void setAddres(String address){
		preferences.edit().putString("address",address).commit();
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
