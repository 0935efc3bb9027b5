/*
 * Plays MIDI and WAV files by index and stores the sound and music switches as records 1 and 2 of
 * the GameEffect store. All state is static, and the single instance only serves as the Runnable
 * for request threads. queue() waits until no request is in flight, records the index, loop flag
 * and type, and starts a thread that stops playback, releases the previous players, then creates,
 * prefetches and starts the requested one. Type 0 loads /<index>.mid and is tracked as
 * effectIndex; type 1 loads /<index>.wav and is tracked as musicIndex.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager implements Runnable {
   private static boolean soundEnabled = true;
   private static boolean musicEnabled = true;
   private static boolean flashEnabled = true;
   private static Player[] players;
   private static int musicIndex = -1;
   private static int effectIndex = -1;
   private static int pendingIndex;
   private static boolean pendingLoop;
   private static byte[] pendingTypes;
   /**
    * True from queue() until run() has read the request; the pending fields hold only one request
    * at a time.
    */
   private static boolean busy = false;
   private static SoundManager instance;
   private static Display display;

   protected SoundManager(short playerCount, Display display) {
      players = new Player[playerCount];
      SoundManager.display = display;
      // Remembers the type last requested for each index, so stop() knows which tracked slot to
      // check.
      pendingTypes = new byte[playerCount];
      loadSettings();
      instance = this;
   }

   public final static void createPlayer(int index, byte type) {
      try {
         // A missing file throws and is swallowed, and a type other than 0 or 1 does nothing; both
         // leave the slot unchanged.
         switch(type) {
         case 0:
            players[index] = Manager.createPlayer(instance.getClass().getResourceAsStream((new StringBuffer()).append("/").append(index).append(".mid").toString()), "audio/midi");
            break;
         case 1:
            players[index] = Manager.createPlayer(instance.getClass().getResourceAsStream((new StringBuffer()).append("/").append(index).append(".wav").toString()), "audio/x-wav");
            break;
         default:
            break;
         }
      } catch (Exception ex) {}
   }

   private static void stopPlayer(Player pl) throws Exception {
      // Null and closed players are skipped, since stopping a closed player throws.
      if(pl != null && pl.getState() != Player.CLOSED) {
         pl.stop();
      }
   }

   private static void deallocatePlayer(Player pl) throws Exception {
      if(pl != null && pl.getState() != Player.CLOSED) {
         pl.deallocate();
      }
   }

   public final static synchronized void play(int s, boolean loop ) {
      if(soundEnabled) {
         // play always uses type 0, the MIDI path.
         queue(s, loop, (byte)0);
      }
   }

   public final static synchronized void queue(int s, boolean loop, byte type) {
      if(soundEnabled) {
         try {
            // Polls every 100 ms while holding the class lock, so other play and queue callers
            // wait behind this one.
            while(busy) { 
               Thread.sleep(100L); 
            }
            busy = true;
            pendingLoop = loop;
            pendingIndex = s;
            // Stored per index, this type is read by run() and later by stop().
            pendingTypes[s] = type;
            (new Thread(instance)).start();
         } catch (Exception ex) {}

      }
   }

   public final static void stop(int s) {
      try {
         switch(pendingTypes[s]) {
         case 0:
            // Stops s only if it is the player currently tracked for its type; the player stays
            // allocated.
            if(effectIndex == s) {
               stopPlayer(players[effectIndex]);
            }
            break;
         case 1:
            if(musicIndex == s) {
               stopPlayer(players[musicIndex]);
            }
            break;
         default:
            break;
         }
      } catch (Exception ex) {}
   }

   public final static void stopAll() {
      for(int i = 0; i < players.length; ++i) {
         if(players[i] != null) {
            stop(i);
         }
      }

   }

   public final static void vibrate() {
      try {
         display.vibrate(500);
      } catch (Exception ex) {}
   }

   public final static void flashBacklight() {
      if(flashEnabled) {
         display.flashBacklight(10000);
      }
   }

   private final static void loadSettings() {
      if(RecordUtil.storeExists("GameEffect")) {
         // A failed read returns {-1}, which counts as enabled.
         byte[] soundEnabledData = RecordUtil.readRecord("GameEffect", 1);
         byte[] musicEnabledData = RecordUtil.readRecord("GameEffect", 2);
         // These setters also write the values back to the store.
         setSoundEnabled(soundEnabledData[0] != 0);
         setMusicEnabled(musicEnabledData[0] != 0);
      } else {
         RecordUtil.createStore("GameEffect");
         // A new store numbers its records from 1, so these become records 1 and 2, both enabled.
         RecordUtil.addRecord("GameEffect", new byte[]{(byte)1});
         RecordUtil.addRecord("GameEffect", new byte[]{(byte)1});
      }
   }

   public final static boolean isSoundEnabled() {
      return soundEnabled;
   }

   public final static void setSoundEnabled(boolean enabled) {
      RecordUtil.setRecord("GameEffect", 1, new byte[]{(byte)(enabled ? 1 : 0)});
      soundEnabled = enabled;
      if(!soundEnabled) {
         stopAll();
      }
   }

   public final static boolean isMusicEnabled() {
      return musicEnabled;
   }

   public final static void setMusicEnabled(boolean enabled) {
      RecordUtil.setRecord("GameEffect", 2, new byte[]{(byte)(enabled ? 1 : 0)});
      musicEnabled = enabled;
   }

   public final synchronized void run() {
      try {
         // Stops whatever is playing before the old players of both kinds are released.
         stopAll();
         switch(pendingTypes[pendingIndex]) {
         case 0:
            // For type 0 the previous music player is released and forgotten, and the previous
            // effect player is released and then replaced.
            if(musicIndex != -1) {
               stopPlayer(players[musicIndex]);
               deallocatePlayer(players[musicIndex]);
               musicIndex = -1;
            }

            if(effectIndex != -1) {
               stopPlayer(players[effectIndex]);
               deallocatePlayer(players[effectIndex]);
            }

            effectIndex = pendingIndex;
            break;
         case 1:
            if(musicIndex != -1) {
               stopPlayer(players[musicIndex]);
               deallocatePlayer(players[musicIndex]);
            }

            if(effectIndex != -1) {
               stopPlayer(players[effectIndex]);
               deallocatePlayer(players[effectIndex]);
               effectIndex = -1;
            }

            musicIndex = pendingIndex;
         }

         // A closed or never-created player is rebuilt; if the build fails the slot stays null and
         // nothing plays.
         if(players[pendingIndex] == null || players[pendingIndex].getState() == Player.CLOSED) {
            createPlayer(pendingIndex, pendingTypes[pendingIndex]);
         }

         if(players[pendingIndex] != null) {
            if(players[pendingIndex].getState() != Player.PREFETCHED) {
               players[pendingIndex].prefetch();
            }

            if(pendingLoop) {
               // -1 loops until stopped; 1 plays once.
               players[pendingIndex].setLoopCount(-1);
            } else {
               players[pendingIndex].setLoopCount(1);
            }

            players[pendingIndex].start();
         }
      } catch (Exception ex) {
      } finally {
         // the request is read: the next may take its place
         busy = false;
      }

   }
}
