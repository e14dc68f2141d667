/*
 * Turns phone tilt into tank commands. Accelerometer readings are sorted into a three-by-three
 * grid of tilt zones. Entering a new zone passes that zone's command number to Engine, which keeps
 * replaying the matching sound, and updates the status image. onCreate reads settings from the
 * default shared preferences and sets up the optional wake lock, the volume change and the Engine
 * before any sensor is registered. onResume registers the listener; onStop or onDestroy unregister
 * it, stop the repeats and restore the volume, with onstopfired keeping that cleanup from running
 * twice.
 */
package com.bravaria.deskpetstankbotplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class MainActivity extends Activity implements SensorEventListener{
	SensorManager sm = null;
	ImageView status = null;
	Engine engine;

	/**
	 * Model and type codes are passed unchanged to Engine; a model of 0 means no choice has been
	 * saved yet.
	 */
	int model;
	int type;
	int interval;
	/**
	 * Tilt thresholds in m/s², equal to the stored sensitivity divided by 10, so the default of 20
	 * gives 2.0.
	 */
	float horizLimit;
	float vertLimit;
	boolean keepScreenOn;
	boolean autoVolume;
	boolean fullScreen;
	boolean pressToStop;
	PowerManager.WakeLock screenLock;
	AudioManager audio;
	/**
	 * The music stream volume before autoVolume changed it; it is written back on stop or destroy.
	 */
	int lastVolume;
	
	/**
	 * Holds the command of the current tilt zone. Neither -1 nor 0 matches any zone, so the next
	 * reading always sends a command.
	 */
	int lastCommand = -1; //init value
	boolean onstopfired = false; //if the onstop has been fired...
	boolean isstopped = false; //if the app has been stopped
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		fullScreen = prefs.getBoolean("fullScreen", false);
		pressToStop = prefs.getBoolean("pressToStop", false);
		autoVolume = prefs.getBoolean("autoVolume", false);
		keepScreenOn = prefs.getBoolean("keepScreenOn", false);
		horizLimit = prefs.getInt("horizSens", 20)/10f;
		vertLimit = prefs.getInt("vertSens", 20)/10f;
		interval = prefs.getInt("resendInterv", 4000);
		// Model and type are stored as strings, so both go through parseInt.
		model = Integer.parseInt(prefs.getString("model", "0"));
		type = Integer.parseInt(prefs.getString("type", "0"));
		
		//alert dialog for first use (model=0)
		if(model == 0){
			// The rest of setup still runs while this dialog is shown; its only button opens
			// Settings and finishes this activity.
			AlertDialog.Builder mexAlert= new AlertDialog.Builder(this);
			mexAlert.setTitle("Welcome to DeskPets Tankbot Plus!");
			mexAlert.setMessage("Hi!\r\nThanks for having installed this app on your smartphone!\r\nBefore starting please choose your DESKPETS MODEL and the REMOTE TYPE in the next screen...\r\nHave fun!");
			mexAlert.setCancelable(false);
			mexAlert.setPositiveButton("GO TO SETTINGS",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				Intent intent = new Intent(getBaseContext(),Settings.class);
				startActivity(intent);
				finish();
				}
			});
			AlertDialog alert = mexAlert.create();
			alert.show();		
		}
		
		//start full-screen mode
		if(fullScreen){
			// requestWindowFeature only takes effect before content is set, which is why this
			// block precedes setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		
		
		
		//set keepscreenon flag
		if(keepScreenOn){			
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			screenLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
			screenLock.acquire();
		}
		
		//Set device audio settings
		if(autoVolume){
			audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			lastVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The cast truncates half of the maximum: with a maximum of 15, the stream is set to
			// 7.
			int goodVolume = (int)(maxVolume*0.50); //use the 50% 
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, goodVolume, AudioManager.FLAG_SHOW_UI);
			}
		
		//Other setup...
		engine = new Engine();
		// Inizialize runs here on the main thread, so the engine's Handler posts its repeats to
		// the UI looper.
		engine.Inizialize();
		sm = (SensorManager)getSystemService(SENSOR_SERVICE);
		setContentView(R.layout.activity_main);
		status = findViewById(R.id.imageView1); //status shows the current command
		status.setClickable(true);
		// With pressToStop on, a tap toggles isstopped. Resuming sets lastCommand to 0, so the
		// next reading resends its zone's command, even the pause zone that the stop state left
		// behind.
		status.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				if (pressToStop){
					if (isstopped){
						lastCommand = 0;
						isstopped = false;
					}
					else{
						isstopped = true;
					}
				}	
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override	 
    public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {
   		case R.id.settings:
			Intent intent = new Intent(getBaseContext(),Settings.class);
			startActivity(intent);
			return true;
        
		case R.id.info:
			//get the app version from manifest
			PackageInfo pinfo = null;
			try{
				// Reads versionName from this app's own package info for the info dialog.
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			}
			catch(PackageManager.NameNotFoundException e){}
			
			//info alert 
			AlertDialog.Builder mexAlert= new AlertDialog.Builder(this);
			mexAlert.setTitle("Info");
			mexAlert.setMessage("DeskPets Plus v" + pinfo.versionName + "\r\nby Pet Tinker");		
			AlertDialog alert = mexAlert.create();
			alert.show();
            return true;
                
        case R.id.exit:
        	finish();
            return true;  
            
        default:  
            return super.onOptionsItemSelected(item);  
        }  
    }
	
	@Override
    protected void onResume(){
		//the lock is reference counted: acquire only if not already held
		if(keepScreenOn && !screenLock.isHeld()){
			screenLock.acquire();
		}
        super.onResume();
        // The listener is active from onResume until onStop removes it.
        Sensor Accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sm.registerListener(this, Accel, SensorManager.SENSOR_DELAY_GAME);
    }	
    @Override
    protected void onStop() {
        if(keepScreenOn){
	        // Balances the acquire from onCreate or onResume; onResume takes the lock again when
	        // the activity returns.
	        screenLock.release();
        }
        sm.unregisterListener(this);
        engine.Stop();
        if(autoVolume){
        	audio.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_SHOW_UI);
        }
        // Tells onDestroy that the sensor, engine and volume cleanup has already run.
        onstopfired = true;
        super.onStop();
    }
    @Override
    protected void onDestroy(){
    	if(onstopfired==false){
	    	sm.unregisterListener(this);
	        engine.Stop();
	        if(autoVolume){
	        	audio.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_SHOW_UI);
	        }
    	}
    	// Released on every destroy, after which the Engine's player cannot be used.
    	engine.mp.release();
    	super.onDestroy();
    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	@Override
	public void onSensorChanged(SensorEvent event) {
		Sensor sensor = event.sensor;
        float[] values = event.values;
        synchronized (this){
			// values[0] is acceleration along the device x axis and values[1] along the y axis;
			// each is compared with its threshold to place the reading in one of nine zones.
			if(sensor.getType()==Sensor.TYPE_ACCELEROMETER) {     
			    // Zeroing puts the reading in the central pause zone, so stopping sends command 9
			    // once. With both limits at 2.0, a reading of x=-3.1, y=0.5 would be UP but
			    // becomes 0,0 and lands in PAUSE.
			    if(isstopped){
			    	values[0]=0;
			    	values[1]=0;
			    }
			    // All comparisons are strict, so a value exactly on a threshold matches no branch
			    // and the current command stays. The lastCommand test stops a steady tilt from
			    // restarting the sound on every reading. With limits of 2.0, x=-3.1, y=0.5 sends
			    // UP (1) once, and later readings in that zone do nothing.
			    if(values[0]<-vertLimit && values[1]<-horizLimit && lastCommand !=5){ //LEFT-UP (5)			
			    	lastCommand = 5;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.leftup);
			    } 
			    else if(values[0]<-vertLimit && values[1]>-horizLimit && values[1]<horizLimit && lastCommand !=1){ //UP (1)					    	
			    	lastCommand = 1;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.up);
			    }
			    else if(values[0]<-vertLimit && values[1]>horizLimit && lastCommand !=7){ //RIGHT-UP (7)
			    	lastCommand = 7;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.rightup);
			    }
			    else if(values[0]>-vertLimit && values[0]<vertLimit && values[1]<-horizLimit && lastCommand !=3){ //LEFT (3)
			    	lastCommand = 3;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.left);
			    }
			    else if(values[0]>-vertLimit && values[0]<vertLimit && values[1]>-horizLimit && values[1]<horizLimit && lastCommand !=9){ //PAUSE (9)	
			    	lastCommand = 9;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.pause);
			    }
			    else if(values[0]>-vertLimit && values[0]<vertLimit && values[1]>horizLimit && lastCommand !=4){ //RIGHT (4)
			    	lastCommand = 4;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.right);
			    }
			    else if(values[0]>vertLimit && values[1]<-horizLimit && lastCommand !=6){ //LEFT-DOWN (6)
			    	lastCommand = 6;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.leftdown);
			    }
			    else if(values[0]>vertLimit && values[1]>-horizLimit && values[1]<horizLimit && lastCommand !=2){ //DOWN (2)
			    	lastCommand = 2;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.down);
			    }
			    else if(values[0]>vertLimit && values[1]>horizLimit && lastCommand !=8){ //RIGHT-DOWN (8)
			    	lastCommand = 8;
			    	engine.Engine(lastCommand,model,type,this, interval);
			    	status.setImageResource(R.drawable.rightdown);
			    }	
			    
			    // Runs after the zone branches so the stop image replaces the pause image set
			    // above.
			    if(isstopped){
			    	status.setImageResource(R.drawable.stop);
			    }
			    
			}
        }
    }
}
