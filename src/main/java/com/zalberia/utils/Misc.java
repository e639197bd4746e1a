/*
 * Assorted helpers the script layer calls: hashing and hex encoding, file copying, bitmap-to-PNG
 * bytes, date parsing, and wrappers that move work onto the right thread. Anything that touches
 * the UI (dialogs, toasts, the clipboard) is posted to the UI thread. evalString posts a script to
 * the GL thread, and it is the path Facebook, Image and Launcher use to call back into JavaScript.
 * Saving to the gallery goes through PermissionHelper with a callback object, as Image.pickAndCrop
 * does.
 */
package com.zalberia.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public final class Misc {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static void alertDialog( String title, String content, String okLabel, String cancelLabel, String callbackName ) {
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		activity.runOnUiThread( new ShowDialogTask( callbackName, title, content, okLabel, cancelLabel ) );
	}

	public static byte[] bmpToByteArray( Bitmap bmp, boolean needRecycle ) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress( Bitmap.CompressFormat.PNG, 100, output );
		if ( needRecycle ) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return result;
	}

	public static String bytesToHex( byte[] bytes ) {
		// Each byte gives two lowercase digits, high nibble first. For example, 0x3A gives "3a",
		// and -1 (0xFF) gives "ff" because the masks drop the sign bits.
		StringBuilder str = new StringBuilder( bytes.length * 2 );
		for ( int i = 0; i < bytes.length; i++ ) {
			str.append( HEX_DIGITS[ ( bytes[ i ] & 0xf0 ) >>> 4 ] );
			str.append( HEX_DIGITS[ bytes[ i ] & 0xf ] );
		}
		return str.toString();
	}

	public static String calcMD5( String str ) {
		String ret = "";
		if ( str == null ) { str = ""; }
		try {
			MessageDigest digest = MessageDigest.getInstance( "MD5" );
			// getBytes uses the platform default charset, so non-ASCII text is hashed as those
			// bytes. A null input is hashed as the empty string, and any exception leaves ret as
			// "".
			byte[] bytes = str.getBytes();
			digest.update( bytes, 0, bytes.length );
			ret = bytesToHex( digest.digest() );
		} catch ( Exception e ) {
		}
		return ret;
	}

	public static void callURL( String url, String params, String callback ) {
	}

	public static void evalString( String script ) {
		( (AppActivity)Cocos2dxActivity.getContext() ).runOnGLThread( new EvalScriptTask( script ) );
	}

	public static boolean fileCopy( String src, String tar ) {
		// Copies in 1024-byte chunks, and both streams close on exit. A missing source, or any
		// read or write error, returns false, and the target may then be partly written.
		try ( FileInputStream input = new FileInputStream( new File( src ) ); FileOutputStream output = new FileOutputStream( new File( tar ) ) ) {
			byte[] b = new byte[ 1024 ];
			int l = -1;
			while ( ( l = input.read( b ) ) != -1 ) {
				output.write( b, 0, l );
			}
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
			return false;
		} catch ( IOException e ) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void getClipboardText( String callbackName ) {
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		activity.runOnUiThread( new PasteFromClipboardTask( callbackName ) );
	}

	public static String getFileMD5( String path ) {
		File file = new File( path );
		// A missing path or a directory returns "", as does any failure while reading.
		if ( !file.isFile() || !file.exists() ) {
			return "";
		}
		byte[] buffer = new byte[ 8192 ];
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			int len;
			while ( ( len = in.read( buffer ) ) != -1 ) {
				digest.update( buffer, 0, len );
			}
			return bytesToHex( digest.digest() );
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}} catch ( IOException e ) {
					e.printStackTrace();
			}
		}
		return "";
	}

	public static boolean isEmpty( String value ) {
		return value == null || value.isEmpty();
	}

	public static void openURL( String url ) {
		Uri uri = Uri.parse( url );
		Intent intent = new Intent( Intent.ACTION_VIEW, uri );
		Cocos2dxActivity.getContext().startActivity( intent );
	}

	public static void saveToGallery( String imagePath, String fileName, String callbackName ) {
		PermissionHelper.setShowSettingsDialog( true );
		PermissionHelper.requestPermission( 8, new SaveImagePermissionCallback( fileName, imagePath, callbackName ) );
	}

	public static void setClipboardText( String text ) {
		AppActivity activity = (AppActivity)Cocos2dxActivity.getContext();
		activity.runOnUiThread( new CopyToClipboardTask( text ) );
	}

	public static Date strToDate( String str ) {
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
		ParsePosition pos = new ParsePosition( 0 );
		// Parses from position 0 with the pattern yyyy-MM-dd HH:mm:ss in the default time zone.
		// Text that doesn't match returns null instead of throwing.
		return formatter.parse( str, pos );
	}

	public static void toast( String text, boolean longer ) {
		( (AppActivity)Cocos2dxActivity.getContext() ).runOnUiThread( new ShowToastTask( text, longer ) );
	}
}
