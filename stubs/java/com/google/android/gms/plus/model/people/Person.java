/*
 * Stand-in for Google Play services' Person: the signed-in person's id, names and picture url.
 */
package com.google.android.gms.plus.model.people;

/**
 * A class built from plain values here, whereas in Play services Person and its Name and Image are
 * interfaces.
 */
public final class Person {

	public static final class Name {
		private final String givenName;
		private final String familyName;

		Name(String givenName, String familyName) {
			this.givenName = givenName;
			this.familyName = familyName;
		}

		public String getGivenName() {
			return givenName;
		}

		public String getFamilyName() {
			return familyName;
		}
	}

	public static final class Image {
		private final String url;

		Image(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	private final String id;
	private final String displayName;
	private final Name name;
	private final Image image;

	public Person(String id, String displayName, String givenName, String familyName, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.name = new Name(givenName, familyName);
		this.image = new Image(imageUrl);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Name getName() {
		return name;
	}

	public Image getImage() {
		return image;
	}
}
