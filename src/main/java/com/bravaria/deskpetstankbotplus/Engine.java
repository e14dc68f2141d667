/*
 * Plays a repeating sound cue for a tank command. The caller picks a raw audio resource by
 * command, model and type, and the clip is restarted on a fixed delay until a new command arrives
 * or Stop is called. Inizialize must run first, on a thread with a Looper, because both other
 * entry points use the Handler and MediaPlayer it creates. Engine(...) loads the clip chosen by
 * GetSound into the shared player and hands control to the repeat runnable, which calls start and
 * reposts itself. Stop only removes pending repeats; releasing the player is left to the caller.
 */
package com.bravaria.deskpetstankbotplus;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

public class Engine {
	/**
	 * A single player is reused for every command: Engine resets it and loads a new data source
	 * each time.
	 */
	MediaPlayer mp;
	/**
	 * Schedules repeat on the Looper of the thread that called Inizialize, so run() executes on
	 * that thread.
	 */
	Handler handler;
	/**
	 * Needed only until setDataSource has taken its descriptor, offset and length; it is closed
	 * right after.
	 */
	AssetFileDescriptor afd;
	/**
	 * Delay in milliseconds between restarts, set by each Engine call and read by repeat when it
	 * reposts itself.
	 */
	int interval;
	
	/**
	 * Must precede Engine and Stop, which would otherwise dereference a null handler or player.
	 */
	public void Inizialize(){
		handler = new Handler();
		mp = new MediaPlayer();
	}
	
	/**
	 * Cancels future restarts without stopping the player, so a clip already playing runs to its
	 * end.
	 */
	public void Stop(){
		handler.removeCallbacks(repeat);
	}
	
	/**
	 * A self-rescheduling loop that starts the clip and queues itself again after interval ms;
	 * with interval 4000 the clip is started every 4 s. start() on a player that is still playing
	 * has no effect, and after playback completes it plays again from the beginning.
	 */
	Runnable repeat = new Runnable(){
        @Override
        public void run() {
        	mp.start();
        	handler.postDelayed(repeat, interval);            
        }
    };
	
	/**
	 * Switches the sound to a new command. Pending repeats are cleared first so the previous clip
	 * is not restarted. The player is then stopped and reset to idle, the only state that accepts
	 * setDataSource. prepare must finish before repeat.run calls start.
	 */
	public void Engine(int command, int model, int type, Context context, int delay){
		interval = delay;
		// Any exception, including the missing resource for an id of 0, cancels the repeat that is
		// already queued and is logged.
		try{
			handler.removeCallbacks(repeat);
			handler.postDelayed(repeat, interval);
			mp.stop();
			mp.reset();
			// Example: command 5, model 33, type 1 makes GetSound return R.raw.lsrfbluetank, which
			// is opened here.
			afd = context.getResources().openRawResourceFd(GetSound(command, model, type));
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();
			// Looping stays off because the Handler drives repetition, so interval rather than the
			// clip length sets the resend rate.
			mp.setLooping(false);
			repeat.run();
		}
		catch(Exception e){
			handler.removeCallbacks(repeat);
			Log.e("Engine", "No sound for command " + command + ", model " + model + ", type " + type, e);
		}
	}
	
	
	/**
	 * Maps the three codes to a raw resource id through a flat if/else chain. Type 2 selects the
	 * flip clips and type 1 the normal ones; model 31 to 34 picks a set and command 1 to 9 a clip
	 * within it. Any other value leaves resid at 0, which makes openRawResourceFd in Engine throw.
	 * Example: type 2, model 31, command 7 returns R.raw.lfrsorangetankflip.
	 */
	@SuppressWarnings("null")
	private int GetSound(int command, int model, int type){
		//tank-flips
		//9 commands x 2 types x 4 colors = 72 resources
		int resid = 0;
		// Both modes use the same file stems per command and model; the flip clips differ only by
		// the added flip suffix.
		if (type == 2){//FLIPS MODE
			//ORANGE TANK
			if (model == 31 && command == 1 ){
				resid = R.raw.lfrforangetankflip;
			}
			else if(model == 31 && command == 2){
				resid = R.raw.lbrborangetankflip;
			}
			else if(model == 31 && command == 3){
				resid = R.raw.lbrforangetankflip;
			}
			else if(model == 31 && command == 4){
				resid = R.raw.lfrborangetankflip;
			}
			else if(model == 31 && command == 5){
				resid = R.raw.lsrforangetankflip;
			}
			else if(model == 31 && command == 6){
				resid = R.raw.lsrborangetankflip;
			}
			else if(model == 31 && command == 7){
				resid = R.raw.lfrsorangetankflip;
			}
			else if(model == 31 && command == 8){
				resid = R.raw.lbrsorangetankflip;
			}
			else if(model == 31 && command == 9){
				resid = R.raw.lsrsorangetankflip;
			}
			//GREEN TANK
			else if(model == 32 && command == 1){
				resid = R.raw.lfrfgreentankflip;
			}
			else if(model == 32 && command == 2){
				resid = R.raw.lbrbgreentankflip;
			}
			else if(model == 32 && command == 3){
				resid = R.raw.lbrfgreentankflip;
			}
			else if(model == 32 && command == 4){
				resid = R.raw.lfrbgreentankflip;
			}
			else if(model == 32 && command == 5){
				resid = R.raw.lsrfgreentankflip;
			}
			else if(model == 32 && command == 6){
				resid = R.raw.lsrbgreentankflip;
			}
			else if(model == 32 && command == 7){
				resid = R.raw.lfrsgreentankflip;
			}
			else if(model == 32 && command == 8){
				resid = R.raw.lbrsgreentankflip;
			}
			else if(model == 32 && command == 9){
				resid = R.raw.lsrsgreentankflip;
			}
			//BLUE TANK
			else if(model == 33 && command == 1){
				resid = R.raw.lfrfbluetankflip;
			}
			else if(model == 33 && command == 2){
				resid = R.raw.lbrbbluetankflip;
			}
			else if(model == 33 && command == 3){
				resid = R.raw.lbrfbluetankflip;
			}
			else if(model == 33 && command == 4){
				resid = R.raw.lfrbbluetankflip;
			}
			else if(model == 33 && command == 5){
				resid = R.raw.lsrfbluetankflip;
			}
			else if(model == 33 && command == 6){
				resid = R.raw.lsrbbluetankflip;
			}
			else if(model == 33 && command == 7){
				resid = R.raw.lfrsbluetankflip;
			}
			else if(model == 33 && command == 8){
				resid = R.raw.lbrsbluetankflip;
			}
			else if(model == 33 && command == 9){
				resid = R.raw.lsrsbluetankflip;
			}
			//GREY TANK
			else if(model == 34 && command == 1){
				resid = R.raw.lfrfgreytankflip;
			}
			else if(model == 34 && command == 2){
				resid = R.raw.lbrbgreytankflip;
			}
			else if(model == 34 && command == 3){
				resid = R.raw.lbrfgreytankflip;
			}
			else if(model == 34 && command == 4){
				resid = R.raw.lfrbgreytankflip;
			}
			else if(model == 34 && command == 5){
				resid = R.raw.lsrfgreytankflip;
			}
			else if(model == 34 && command == 6){
				resid = R.raw.lsrbgreytankflip;
			}
			else if(model == 34 && command == 7){
				resid = R.raw.lfrsgreytankflip;
			}
			else if(model == 34 && command == 8){
				resid = R.raw.lbrsgreytankflip;
			}
			else if(model == 34 && command == 9){
				resid = R.raw.lsrsgreytankflip;
			}
		}
		else if(type == 1){//NORMAL MODE
			//ORANGE TANK
			if (model == 31 && command == 1){
				resid = R.raw.lfrforangetank;
			}
			else if (model == 31 && command == 2){
				resid = R.raw.lbrborangetank;
			}
			else if (model == 31 && command == 3){
				resid = R.raw.lbrforangetank;
			}
			else if (model == 31 && command == 4){
				resid = R.raw.lfrborangetank;
			}
			else if (model == 31 && command == 5){
				resid = R.raw.lsrforangetank;
			}
			else if (model == 31 && command == 6){
				resid = R.raw.lsrborangetank;
			}
			else if (model == 31 && command == 7){
				resid = R.raw.lfrsorangetank;
			}
			else if (model == 31 && command == 8){
				resid = R.raw.lbrsorangetank;
			}
			else if (model == 31 && command == 9){
				resid = R.raw.lsrsorangetank;
			}
			//GREEN TANK
			else if(model == 32 && command == 1){
				resid = R.raw.lfrfgreentank;
			}
			else if(model == 32 && command == 2){
				resid = R.raw.lbrbgreentank;
			}
			else if(model == 32 && command == 3){
				resid = R.raw.lbrfgreentank;
			}
			else if(model == 32 && command == 4){
				resid = R.raw.lfrbgreentank;
			}
			else if(model == 32 && command == 5){
				resid = R.raw.lsrfgreentank;
			}
			else if(model == 32 && command == 6){
				resid = R.raw.lsrbgreentank;
			}
			else if(model == 32 && command == 7){
				resid = R.raw.lfrsgreentank;
			}
			else if(model == 32 && command == 8){
				resid = R.raw.lbrsgreentank;
			}
			else if(model == 32 && command == 9){
				resid = R.raw.lsrsgreentank;
			}
			//BLUE TANK
			else if(model == 33 && command == 1){
				resid = R.raw.lfrfbluetank;
			}
			else if(model == 33 && command == 2){
				resid = R.raw.lbrbbluetank;
			}
			else if(model == 33 && command == 3){
				resid = R.raw.lbrfbluetank;
			}
			else if(model == 33 && command == 4){
				resid = R.raw.lfrbbluetank;
			}
			else if(model == 33 && command == 5){
				resid = R.raw.lsrfbluetank;
			}
			else if(model == 33 && command == 6){
				resid = R.raw.lsrbbluetank;
			}
			else if(model == 33 && command == 7){
				resid = R.raw.lfrsbluetank;
			}
			else if(model == 33 && command == 8){
				resid = R.raw.lbrsbluetank;
			}
			else if(model == 33 && command == 9){
				resid = R.raw.lsrsbluetank;
			}
			//GREY TANK
			else if(model == 34 && command == 1){
				resid = R.raw.lfrfgreytank;
			}
			else if(model == 34 && command == 2){
				resid = R.raw.lbrbgreytank;
			}
			else if(model == 34 && command == 3){
				resid = R.raw.lbrfgreytank;
			}
			else if(model == 34 && command == 4){
				resid = R.raw.lfrbgreytank;
			}
			else if(model == 34 && command == 5){
				resid = R.raw.lsrfgreytank;
			}
			else if(model == 34 && command == 6){
				resid = R.raw.lsrbgreytank;
			}
			else if(model == 34 && command == 7){
				resid = R.raw.lfrsgreytank;
			}
			else if(model == 34 && command == 8){
				resid = R.raw.lbrsgreytank;
			}
			else if(model == 34 && command == 9){
				resid = R.raw.lsrsgreytank;
			}
		}
		return resid;	
	}

}
