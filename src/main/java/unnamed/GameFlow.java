/*
 * Drives the startup screens: two timed splash pages, a language menu, a sound choice and a title
 * page with a blinking prompt, selected by the static mode value. The constructor picks the first
 * splash from GameMIDlet.clientLogoEnabled; paintLayer draws the current mode each frame and
 * advances the timed splashes, while onAction moves between the interactive pages. After the
 * constructor, each change of mode is followed by setActive(false) and then onFocusChange(false),
 * which drop the previous images or menu and load what the new mode needs through ImageFactory.
 * Exceptions in painting and loading are caught and ignored.
 */
package unnamed;

import main.GameMIDlet;

public class GameFlow extends BaseScreen {
   /**
    * Current page: 3 first splash, 2 second splash, 1 language menu, 5 sound choice, 4 title page.
    * It is static, so it carries over between instances.
    */
   public static byte mode;
   public static FrameTimer timer;
   Image splashImage;
   Image footerImage;
   Image titleImage;
   ScrollMenu langMenu;
   int[] langIds;
   int dwellFrames;
   /**
    * Time in milliseconds each timed splash stays up; elapsed accumulates frame times against it.
    */
   int durationMs;
   public int frameIndex;
   public int frameLimit;
   GameCanvas canvas;
   int elapsed;
   GameHud hud;

   public GameFlow() {
      this.dwellFrames = 30;
      this.durationMs = 3600;
      this.frameIndex = 0;
      this.frameLimit = 20;
      timer = new FrameTimer();
      this.canvas = GameCanvas.instance;
      renderState.paused = true;
      renderState.frameDelay = 70L;
      this.elapsed = 0;
      this.hud = (GameHud)this.getSharedObject();
      // When clientLogoEnabled is null, mode keeps whatever value it already had.
      if (GameMIDlet.clientLogoEnabled != null) {
         if (GameMIDlet.clientLogoEnabled.equals("true")) {
            mode = 3;
         } else {
            mode = 2;
         }
      }

   }

   public void paintLayer(Graphics g) {
      try {
         // Any paint clears GameCanvas's paused and initialized flags.
         if (GameCanvas.paused) {
            GameCanvas.paused = false;
            GameCanvas.initialized = false;
         }

         switch(mode) {
         case 1:
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            this.langMenu.loadImages();
            this.langMenu.renderPage(g, mode);
            this.hud.drawSoftKeys(-1, -1, g, true);
            break;
         case 2:
            timer.update();
            // frames longer than a second (e.g. after a pause) are not counted
            if (timer.getFrameTime() > 1000) {
               this.elapsed += 0;
            } else {
               this.elapsed += timer.getFrameTime();
            }

            // With 70 ms frames, elapsed first reaches 3600 on the 52nd frame (52 times 70 is
            // 3640).
            if (this.elapsed >= this.durationMs) {
               this.elapsed = 0;
               // More than one locale leads to the language menu; otherwise straight to the sound
               // choice.
               if (GameMIDlet.locales.size() > 1) {
                  mode = 1;
               } else {
                  mode = 5;
               }

               // The frame that switches modes draws nothing; the new mode is painted on the next
               // call.
               this.setActive(false);
               this.onFocusChange(false);
               break;
            } else {
               g.setColor(255, 255, 255);
               g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
               g.drawImage(this.splashImage, GameHud.screenWidth >> 1, GameHud.screenHeight >> 1, 3);
               break;
            }
         case 3:
            // Same timing as mode 2, but when it runs out the flow moves on to the second splash,
            // mode 2.
            timer.update();
            if (timer.getFrameTime() > 1000) {
               this.elapsed += 0;
            } else {
               this.elapsed += timer.getFrameTime();
            }

            if (this.elapsed >= this.durationMs) {
               this.elapsed = 0;
               mode = 2;
               this.setActive(false);
               this.onFocusChange(false);
               break;
            } else {
               g.setColor(255, 255, 255);
               g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
               g.drawImage(this.splashImage, GameHud.screenWidth >> 1, GameHud.screenHeight >> 1, 3);
               break;
            }
         case 4:
            g.setColor(0);
            g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            g.drawImage(this.splashImage, GameHud.screenWidth >> 1, GameHud.screenHeight >> 1, 3);
            g.drawImage(this.titleImage, GameHud.screenWidth >> 1, (this.titleImage.getHeight() >> 1) + 10, 3);
            // frameIndex cycles through 0 to frameLimit, so with frameLimit 20 the prompt below
            // shows for indices 10 to 20, 11 of every 21 frames.
            if (this.frameIndex < this.frameLimit) {
               ++this.frameIndex;
            } else {
               this.frameIndex = 0;
            }

            g.setColor(0);
            g.fillRect(0, GameHud.screenHeight - this.footerImage.getHeight(), GameHud.screenWidth, this.footerImage.getHeight());
            g.drawImage(this.footerImage, GameHud.screenWidth >> 1, GameHud.screenHeight, 33);
            // blinking prompt: shown during the second half of each cycle
            if (this.frameIndex >= this.frameLimit >> 1) {
               // Subtraction binds tighter than the shift, so the x is (screenWidth - text width)
               // >> 1, centring the string.
               GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(63), GameHud.screenWidth - GameCanvas.font.stringWidth(GameCanvas.resourceLoader.getString(63)) >> 1, GameHud.screenHeight - this.footerImage.getHeight(), 36);
            }
            break;
         case 5:
            g.setColor(0);
            g.fillRect(0, 0, GameHud.screenWidth, GameHud.screenHeight);
            GameCanvas.font.setSheet(GameCanvas.sheetLarge);
            // screenHeight - fontHeight >> 1 parses as (screenHeight - fontHeight) >> 1, which
            // centres one line vertically.
            GameCanvas.font.drawString(g, GameCanvas.resourceLoader.getString(18), GameHud.screenWidth >> 1, GameHud.screenHeight - GameHud.fontHeight >> 1, 17);
            this.hud.drawSoftKeys(11, 12, g, true);
         }
      } catch (Exception e) {
         ;
      }

   }

   public void setActive(boolean flag) {
      // Only deactivation does anything: splash and footer are dropped (titleImage is kept), then
      // the language menu is created when entering mode 1, or destroyed with GameHud.cursor reset
      // to 0 for any other mode.
      if (!flag) {
         if (this.splashImage != null) {
            this.splashImage = null;
         }

         if (this.footerImage != null) {
            this.footerImage = null;
         }

         if (mode == 1) {
            if (this.langMenu == null) {
               this.langMenu = new ScrollMenu(this.hud);
            }
         } else {
            if (this.langMenu != null) {
               this.langMenu.destroy();
               this.langMenu = null;
            }

            GameHud.cursor = 0;
         }
      }

   }

   public void onFocusChange(boolean flag) {
      try {
         timer.reset();
         // Loading runs only for flag false, which is how every mode change invokes it.
         if (!flag) {
            if (mode == 1) {
               if (this.langMenu == null) {
                  this.langMenu = new ScrollMenu(this.hud);
               }

               System.out.println("GameMIDlet.selectLang :- " + GameMIDlet.localeIds.length);
               // The menu gets one row per entry of GameMIDlet.localeIds.
               this.langIds = GameMIDlet.localeIds;
               int langCount = this.langIds.length;
               this.langMenu.allocate(10, 12);
               this.langMenu.layoutFrame(langCount);
               this.langMenu.setItemData(mode, this.langIds, (int[])null, -1, -1, langCount, -1, -1, -1, -1);
               this.langMenu.setItemLayout(mode, this.langIds, langCount);
            }

            if (mode == 2) {
               // Images are fetched only when unset, and ImageFactory.finishLoading follows each
               // batch of requests, even in mode 5 where nothing is requested.
               if (this.splashImage == null) {
                  this.splashImage = ImageFactory.getImage(3073);
               }

               ImageFactory.finishLoading();
            } else if (mode == 3) {
               if (this.splashImage == null) {
                  this.splashImage = ImageFactory.getImage(3072);
               }

               ImageFactory.finishLoading();
            } else if (mode == 5) {
               ImageFactory.finishLoading();
            } else if (mode == 4) {
               if (this.splashImage == null) {
                  this.splashImage = ImageFactory.getImage(4097);
               }

               if (this.footerImage == null) {
                  this.footerImage = ImageFactory.getImage(4096);
               }

               if (this.titleImage == null) {
                  this.titleImage = ImageFactory.getImage(5126);
               }

               ImageFactory.finishLoading();
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   public void destroy() {
   }

   protected void onAction(int cmd) {
      // Command 15 acts in every mode: it marks the game not started and sets canvas state 3, then
      // still falls into the mode switch below.
      if (cmd == 15) {
         GameCanvas.gameStarted = false;
         this.canvas.setGameState(3);
      }

      switch(mode) {
      case 1:
         // The cursor is the selected row plus the menu's windowIndices[0], e.g. selectedIndex 2
         // with windowIndices[0] 4 gives 6.
         GameHud.cursor = (byte)(GameCanvas.selectedIndex + this.langMenu.windowIndices[0]);
         switch(cmd) {
         case 1:
         case 18:
            this.langMenu.moveUp(mode);
            break;
         case 6:
         case 24:
            this.langMenu.moveDown(mode);
            break;
         case 21:
         case 27: {
            // The chosen row is mapped to a locale code whose strings load before the canvas
            // language is switched and the sound choice shown.
            int i = GameMIDlet.mapLocaleCode(GameHud.cursor);
            GameCanvas.resourceLoader = ImageFactory.loadStrings(i);
            this.canvas.setLanguage(i);
            mode = 5;
            this.setActive(false);
            this.onFocusChange(false);
            break;
         }
         default:
            break;
         }
         break;
      case 4:
         switch(cmd) {
         case 21:
            // Command 21 on the title page leaves this flow for stage 1 and stops sounds.
            this.setStage(1, true);
            GameHud.activeScreen = 1;
            this.canvas.stopSounds();
            break;
         default:
            break;
         }
         break;
      case 5:
         switch(cmd) {
         case 27:
            // Both choices store the sound item (19 on, 20 off), reset elapsed and move to the
            // title page; only the sound-on choice plays the key sound, after the title images
            // load.
            GameHud.soundItem = 19;
            GameCanvas.soundOn = true;
            this.elapsed = 0;
            mode = 4;
            this.setActive(false);
            this.onFocusChange(false);
            this.canvas.playKeySound((byte)0);
            break;
         case 29:
            GameCanvas.soundOn = false;
            GameHud.soundItem = 20;
            this.elapsed = 0;
            mode = 4;
            this.setActive(false);
            this.onFocusChange(false);
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }
   }
}
