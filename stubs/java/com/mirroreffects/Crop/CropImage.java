/*
 * Stand-in for CropImage from the MirrorEffects image-cropping code: the cropper is not part of this
 * app. Only the two screen values GeneralAdapter reads are kept; nothing sets them here.
 */
package com.mirroreffects.Crop;

public class CropImage {

	public static int dpi;
	public static int screenWidth;
}
