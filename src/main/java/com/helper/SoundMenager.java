/*
 * Loads eleven short sounds into one SoundPool on the music stream and plays each on request at
 * the device's current music volume. The integer constants are keys into a map from each sound to
 * the sample id returned by load. Each sound keeps the stream id of its last play, so the next
 * play stops that stream first and a sound does not layer over itself. All sounds share the pool's
 * limit of two simultaneous streams.
 */
package com.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.Syrarex.Basketball.R;

import java.util.HashMap;

public class SoundMenager {
	
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	/**
	 * Scratch value shared by all play methods and overwritten on each call.
	 */
	float streamVolume;
	
	/**
	 * SoundPool never returns 0 as a stream id, so the first stop in each play method has no
	 * effect.
	 */
	private int mStreamClick = 0;
	private int mStreamPopUp = 0;
	private int mStreamPopOut = 0;
	private int mStreamSwooshin = 0;
	private int mStreamSwooshout = 0;
	private int mStreamLockup = 0;
	private int mStreamLockdown = 0;
	private int mStreamSwooshin1 = 0;
	private int mStreamSwooshout1 = 0;
	private int mStreamBubble = 0;
	private int mStreamBetplaced = 0;


	/**
	 * Map keys, not resource ids; the constructor ties each one to a loaded sample.
	 */
	static final int click = 0;
	static final int popUp = 1;
	static final int popOut = 2;
	static final int swooshin = 3;
	static final int swooshout = 4;
	static final int lockup = 5;
	static final int lockdown = 6;
	static final int swooshin1 = 7;
	static final int swooshout1 = 8;
	static final int bubble = 9;
	static final int betplaced = 10;
	
	
	public SoundMenager(Context c){
		
		 // At most two streams play at once; starting a third makes the pool stop one already
		 // playing.
		 this.mSoundPool = new SoundPool(2,AudioManager.STREAM_MUSIC,0 );
		 this.mAudioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		 this.mSoundPoolMap = new HashMap<Integer, Integer>();
		 
		 // load works asynchronously, so a play call made before its sample has finished loading
		 // may produce no sound.
		 mSoundPoolMap.put(click, mSoundPool.load(c, R.raw.click, 1));
		 mSoundPoolMap.put(bubble, mSoundPool.load(c, R.raw.bubble, 1));
		 mSoundPoolMap.put(lockdown, mSoundPool.load(c, R.raw.lockdown2, 1));
		 mSoundPoolMap.put(lockup, mSoundPool.load(c, R.raw.lockup2, 1));
		 mSoundPoolMap.put(swooshin, mSoundPool.load(c, R.raw.swooshin, 1));
		 mSoundPoolMap.put(swooshout, mSoundPool.load(c, R.raw.swooshout, 1));
		 mSoundPoolMap.put(popUp, mSoundPool.load(c, R.raw.popup, 1));
		 mSoundPoolMap.put(popOut, mSoundPool.load(c, R.raw.popout, 1));
		 mSoundPoolMap.put(swooshin1, mSoundPool.load(c, R.raw.swooshin1, 1));
		 mSoundPoolMap.put(swooshout1, mSoundPool.load(c, R.raw.swooshout2, 1));
		 mSoundPoolMap.put(betplaced, mSoundPool.load(c, R.raw.betplaced, 1));
		 
	}
	
	
	
	/**
	 * streamVolume is a float, so the division gives a fraction rather than an integer; for
	 * example, 9 of 15 gives 0.6 for both channels. The sound plays at priority 1, with no loop,
	 * at normal rate.
	 */
	public void playClick(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		// Stopping the last click stream first restarts the click instead of playing a second copy
		// alongside it.
		mSoundPool.stop(mStreamClick);
		mStreamClick = mSoundPool.play(mSoundPoolMap.get(click), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * Same steps as playClick, using the bubble sample and its own stream id.
	 */
	public void playBuble(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamBubble);
		mStreamBubble = mSoundPool.play(mSoundPoolMap.get(bubble), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * Uses the lockdown key, which was loaded from the lockdown2 raw file.
	 */
	public void playLockdown(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamLockdown);
		mStreamLockdown = mSoundPool.play(mSoundPoolMap.get(lockdown), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * Uses the lockup key, which was loaded from the lockup2 raw file.
	 */
	public void playLockup(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamLockup);
		mStreamLockup = mSoundPool.play(mSoundPoolMap.get(lockup), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playSwooshin(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamSwooshin);
		mStreamSwooshin = mSoundPool.play(mSoundPoolMap.get(swooshin), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playSwooshOut(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamSwooshout);
		mStreamSwooshout = mSoundPool.play(mSoundPoolMap.get(swooshout), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playSwooshin1(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamSwooshin1);
		mStreamSwooshin1 = mSoundPool.play(mSoundPoolMap.get(swooshin1), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * Uses the swooshout1 key, which was loaded from the swooshout2 raw file.
	 */
	public void playSwooshOut1(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamSwooshout1);
		mStreamSwooshout1 = mSoundPool.play(mSoundPoolMap.get(swooshout1), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playPopUp(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamPopUp);
		mStreamPopUp = mSoundPool.play(mSoundPoolMap.get(popUp), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	public void playPopOut(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamPopOut);
		mStreamPopOut = mSoundPool.play(mSoundPoolMap.get(popOut), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	/**
	 * Stopping mStreamBetplaced cuts off only an earlier bet sound, not other sounds that are
	 * playing.
	 */
	public void playBetPlaced(){
		streamVolume = mAudioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		mSoundPool.stop(mStreamBetplaced);
		mStreamBetplaced = mSoundPool.play(mSoundPoolMap.get(betplaced), streamVolume, streamVolume, 1, 0, 1f);
	}

}
