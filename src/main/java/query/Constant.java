/*
 * Holds the base addresses for server calls; ChangePasswordQuery appends its endpoint name to
 * baseUrl.
 */
package query;

public class Constant {
	public static String baseUrl = "https://www.medapp.example/";
	
	public static String imageBaseUrl = "http://devstudio.example/shop/uploadmulti/";
}
