/*
 * Wraps one MediaPlayer and sets its playback speed in thousandths, where 1000 is normal speed and
 * e.g. 750 gives 0.75x.
 */
package com.telmerix.fudu10;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

/**
 * Playback speed of the lesson's player.
 */
public class mAuido {
	private MediaPlayer mp=null;
	public mAuido(MediaPlayer inmp)
	{
		mp=inmp;
	}
	//rate: 1000=常速
	public void SetPlaybackRate(int rate)
	{
		boolean isPlaying=mp.isPlaying();
		mp.setPlaybackParams(new PlaybackParams().setSpeed(rate/1000f));
		// Setting the params can start a paused player, so it is paused again when it was not
		// playing before.
		if(!isPlaying) mp.pause();
	}
}
