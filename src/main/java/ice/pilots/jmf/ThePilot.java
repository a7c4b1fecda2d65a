/*
 * Plays a media stream with the Java Media Framework. parse builds a MediaLocator from the
 * loader's location, with "//localhost" removed, then creates a Player, registers this pilot as
 * its ControllerListener and starts it. The player realizes in the background. controllerUpdate
 * then adds the player's visual and control components to the panel from createComponent, resizes
 * them on size changes, and rewinds and restarts at end of media so playback loops. dispose stops,
 * deallocates and closes the player, and the deallocateSync flag keeps the end-of-media handler
 * from restarting it meanwhile. Failures are raised as Error through Fatal.
 */
package ice.pilots.jmf;

import ice.storm.ContentLoader;
import ice.storm.Pilot;
import ice.storm.ScriptDriver;
import ice.storm.Scripter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.CachingControlEvent;
import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.SizeChangeEvent;
import javax.media.StartEvent;
import javax.media.Time;

/**
 * The Pilot using JMF to play media files.
 * Unlike other pilots, your need to install JMF for that goodies
 * to work.
 */
public class ThePilot extends Pilot implements ControllerListener {

   // Set from dispose() until parse creates a new player
   boolean deallocateSync = false;

   // Media player
   Player player;

   // Visual and Control components
   Component visualComponent, controlComponent, progressBar;

   // Component size variables
   int controlPanelHeight, videoWidth, videoHeight;

   // Location of the media being played
   private String mediaFile;

   /**
    * Created by createComponent and filled in by controllerUpdate, so createComponent has to run
    * before the player finishes realizing.
    */
   private Panel panel;

   /*  #######################################################  */
   /*  Public methods redefine from Pilot  */

   public ScriptDriver createScriptDriver(String ext, Scripter aScripter, String driverName) {
      // The driver class name comes from ext, e.g. "X" gives "ice.pilots.jmf.XDriver"; any failure
      // to load, instantiate or init the driver returns null.
      String classname = "ice.pilots.jmf." + ext + "Driver";
      try {
         Class driverClass = Class.forName(classname);
         ScriptDriver ref = (ScriptDriver) driverClass.newInstance();
         ref.init(this);
         return ref;
      } catch (Exception e) {
         // Do not care
      }
      return null;
   }

   public Component createComponent() {
      panel = new Panel();
      panel.setLayout(new BorderLayout());
      return panel;
   }

   public void parse(ContentLoader theContentLoader) {
      // close existing
      if (player != null) {
         // While player is null, controllerUpdate returns at once, so events from the closed
         // player are dropped until the new one is assigned.
         dispose();
         player = null;
      }
      MediaLocator theMediaLocator = null;
      mediaFile = theContentLoader.getLocation();
      // -- strip "//localhost" from the location
      if (mediaFile.indexOf("//localhost") > 0) {
         int pos = mediaFile.indexOf("//localhost");
         mediaFile = mediaFile.substring(0, pos) + mediaFile.substring(pos + 11);
      }

      context.firePropertyChange("location", null, mediaFile);
      context.firePropertyChange("title", null, "Playing " + mediaFile);
      try {
         // Create a media locator from the file name
         if ((theMediaLocator = new MediaLocator(mediaFile)) == null) {
            Fatal("Can't build URL for " + mediaFile);
         }

         // Create an instance of a player for this media
         try {
            player = Manager.createPlayer(theMediaLocator);
         } catch (NoPlayerException e) {
            // Fatal throws, so parse ends here and player stays null.
            Fatal("Could not create player for " + theMediaLocator);
         }

         // Add ourselves as a listener for a player's events
         ((Controller) player).addControllerListener(this);
      } catch (MalformedURLException e) {
         Fatal("Invalid media file URL!");
      } catch (IOException e) {
         Fatal("IO exception creating player for " + theMediaLocator);
      }

      if (player != null) {
         this.deallocateSync = false;
         // start moves the player through realizing and prefetching in the background; the
         // RealizeCompleteEvent arrives later in controllerUpdate.
         player.start();
      }
   }

   public void dispose() {
      super.dispose();
      if (this.player != null) {
         // The flag stays true from here until parse creates a new player, so an EndOfMediaEvent
         // delivered meanwhile or afterwards does not call start again.
         this.deallocateSync = true;
         ((Clock) player).stop();
         ((Controller) player).deallocate();
         ((Controller) player).close();
         // Cleared so the next RealizeCompleteEvent fetches fresh components from the new player
         // instead of keeping the old ones.
         if (controlComponent != null) {
            panel.remove(controlComponent);
         }
         if (visualComponent != null) {
            panel.remove(visualComponent);
         }
         controlComponent = null;
         visualComponent = null;
         progressBar = null;
      }

   }

   /**
    * Throws an unchecked Error, so the message passes through parse's catch clauses and out of
    * controllerUpdate without any declared exception.
    */
   void Fatal(String s) {
      // Throw an Error
      throw new Error(s);
   }

   //
   // Controller Listener
   //
   synchronized public void controllerUpdate(ControllerEvent evt) {
      // Events are ignored once player is null, either after an error or while parse is replacing
      // the player.
      if (player == null) {
         return;
      }
      if (evt instanceof RealizeCompleteEvent) {
         if (progressBar != null) {
            panel.remove(progressBar);
            progressBar = null;
         }
         // 320 is the width used when there is no visual component, e.g. for audio only; the panel
         // is then 320 wide and as tall as the control panel.
         int width = 320, height = 0;
         videoHeight = 0;
         if (controlComponent == null) {
            if ((controlComponent = player.getControlPanelComponent()) != null) {
               controlPanelHeight = controlComponent.getPreferredSize().height;
               panel.add(controlComponent, BorderLayout.SOUTH);
               height += controlPanelHeight;
            }
         }
         if (visualComponent == null) {
            if ((visualComponent = player.getVisualComponent()) != null) {
               panel.add(visualComponent, BorderLayout.CENTER);
               Dimension size = visualComponent.getPreferredSize();
               width = videoWidth = size.width;
               videoHeight = size.height;
               height += videoHeight;
               visualComponent.setSize(videoWidth, videoHeight);
            }
         }
         panel.setSize(width, height);
         if (controlComponent != null) {
            // The control bar sits directly under the video at y = videoHeight, which is 0 when
            // there is no video.
            controlComponent.setBounds(0, videoHeight, width, controlPanelHeight);
            controlComponent.invalidate();
         }
         if (panel.getParent() != null) {
            // The parent is revalidated so the surrounding layout picks up the panel's new size.
            panel.getParent().validate();
         }
      } else if (evt instanceof PrefetchCompleteEvent) {
         // nothing to do
      } else if (evt instanceof StartEvent) {
         // nothing to do
      } else if (evt instanceof CachingControlEvent) {
         // Controller state constants are increasing ints, so > Realizing means the player is
         // already realized or further along.
         if (((Controller) player).getState() > Controller.Realizing) {
            return;
         }
         CachingControlEvent cce = (CachingControlEvent) evt;
      } else if (evt instanceof EndOfMediaEvent) {
         // Rewind and loop, unless the player is being disposed
         ((Clock) player).setMediaTime(new Time(0));
         // Playback restarts only when dispose is not in progress; the media time has already been
         // rewound to 0.
         if (!this.deallocateSync) {
            player.start();
         }
      } else if (evt instanceof ControllerErrorEvent) {
         // player is nulled before Fatal so later events are ignored; the Error then propagates to
         // the thread that delivered this event.
         player = null;
         String message = ((ControllerErrorEvent) evt).getMessage();
         Fatal(message);
      } else if (evt instanceof ControllerClosedEvent) {
         // Once the player is closed, all of its components are removed from the panel.
         panel.removeAll();
      } else {
         try {
            // This lookup is only a presence check: ClassNotFoundException skips all size
            // handling.
            Class c = Class.forName("com.sun.media.SizeChangeEvent");
            if (evt instanceof SizeChangeEvent) {
               SizeChangeEvent sce = (SizeChangeEvent) evt;
               int newWidth = sce.getWidth();
               int newHeight = sce.getHeight();
               if (newWidth != videoWidth || newHeight != videoHeight) {
                  videoWidth = newWidth;
                  videoHeight = newHeight;
               }
               // The panel height is the video plus the control bar, e.g. 320 by 240 video with a
               // 25-pixel bar gives a 320 by 265 panel.
               panel.setSize(videoWidth, videoHeight + controlPanelHeight);
               visualComponent.setBounds(0, 0, videoWidth, videoHeight);
               if (controlComponent != null) {
                  controlComponent.setBounds(0, videoHeight, videoWidth, controlPanelHeight);
                  controlComponent.invalidate();
               }
               panel.validate();
            }
         } catch (ClassNotFoundException e) {
            // ignore
         }
      }
   }

   /**
    * Both methods assume a player exists; they act on whatever player parse last created.
    */
   public void playerStart() {
      player.start();
   }

   public void playerStop() {
      ((Clock) player).stop();
   }

}
