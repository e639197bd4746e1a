/*
 * Plays audio files and records microphone input to a file for the script layer. Players are
 * pooled in a map keyed by increasing ids. startPlay reuses any player that isn't playing, re-keys
 * it under a new id and returns that id, which stopPlay then uses. Only one recorder exists at a
 * time. startRecord stops any earlier recording first, and if the microphone permission is missing
 * it asks for it and returns false.
 */
package com.zalberia.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class Voice {

	private static int nextPlayerId = 0;
	private static MediaRecorder recorder;
	private static TreeMap<Integer, MediaPlayer> players = new TreeMap<Integer, MediaPlayer>();

	public static int startPlay( String filepath, float volume ) {
		MediaPlayer freePlayer = null;
		Iterator<Map.Entry<Integer, MediaPlayer>> iter = players.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry<Integer, MediaPlayer> entry = iter.next();
			MediaPlayer player = entry.getValue();
			if ( !player.isPlaying() ) {
				freePlayer = player;
				// The loop breaks right after the removal, so the iterator is never advanced after
				// the map has changed.
				players.remove( entry.getKey() );
				break;
			}
		}

		if ( freePlayer == null ) {
			freePlayer = new MediaPlayer();
		} else {
			freePlayer.reset();
		}

		// Ids start at 1 and grow by one per call (1, 2, 3, ...), even when a player is reused.
		nextPlayerId++;
		// The player is stored before setup, so one that fails to prepare stays in the pool and
		// can be reset and reused later.
		players.put( nextPlayerId, freePlayer ); // save this
		try {
			freePlayer.setDataSource( filepath );
			freePlayer.setVolume( volume, volume );
			freePlayer.prepare();
			freePlayer.start();
		} catch ( Exception e ) {
			// A file that can't be played gives no player id.
			e.printStackTrace();
			return -1;
		}

		return nextPlayerId;
	}

	public static boolean startRecord( String filepath ) {
		stopRecord();
		if ( !PermissionHelper.hasPermission( 0 ) ) {
			PermissionHelper.setShowSettingsDialog( true );
			PermissionHelper.requestPermissionWithMessage( 0, null, "Using this feature requires your authorization to access the microphone." );
			return false;
		}

		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource( MediaRecorder.AudioSource.MIC );
			recorder.setOutputFormat( MediaRecorder.OutputFormat.AMR_NB );
			recorder.setAudioEncoder( MediaRecorder.AudioEncoder.AMR_NB );
			recorder.setAudioChannels( 1 );
			recorder.setOutputFile( filepath );
			recorder.prepare();
			recorder.start();
		} catch ( Exception e ) {
			e.printStackTrace();
			try {
				recorder.stop();
			} catch ( Exception le ) {
				// pass
			}
			recorder.release();
			recorder = null;
			return false;
		}
		return true;
	}

	public static void stopPlay( int playerId ) {
		MediaPlayer p = players.get( playerId );
		if ( p != null ) {
			p.stop();
		}
	}

	public static void stopPlayAll() {
		Iterator<Map.Entry<Integer, MediaPlayer>> iter = players.entrySet().iterator();
		while ( iter.hasNext() ) {
			Map.Entry<Integer, MediaPlayer> entry = iter.next();
			MediaPlayer player = entry.getValue();
			player.stop();
		}
	}

	public static boolean stopRecord() {
		if ( recorder == null ) { return false; }
		boolean success = false;
		try {
			recorder.stop();
			success = true;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		return success;
	}
}
