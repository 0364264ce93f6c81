/*
 * Startup and lifecycle entry point. On the first start it reads application properties into
 * static fields, builds the locale list, creates a GameCanvas as controller and shows it; later
 * starts only resume that controller. The constructor stores the object in instance, which
 * getInstance, onStart and getLocales read, so it must run before them. Locale setup has a fixed
 * order: getLocales fills locales, localeTags is sized from it, then buildLocaleIds writes both
 * arrays. Pause and destroy are passed on to the controller.
 */
package main;

import java.util.Vector;

import unnamed.GameAppBase;
import unnamed.GameCanvas;
import unnamed.GameController;
import unnamed.ViewManager;

public class GameMIDlet extends GameAppBase {
	
	private GameController controller;
	static public  GameMIDlet instance=null;
	public static boolean cheatEnabled = false;
	public static boolean motoKeysEnabled = false;
	public static boolean reservedFlag = false;
	
	public static boolean upsellActive;
	public static String upsellUrl;
	public static java.util.Vector locales;
	/**
	 * Parallel to locales by index, and filled by buildLocaleIds; an entry stays 0 when its locale
	 * string matches none of the known codes.
	 */
	public static int[] localeTags;
	public static int[] localeIds;
	public static String defaultLocale;
	public static boolean roundSavingEnabled = false;
	public static String leaderboardEnabled;
	public static String leaderboardUrl;
	public static String appVersion;
	public static String clientLogoEnabled;
	int wapType = 0;
	boolean upsellEnabled = false;
	
	public  GameMIDlet() {
		super();
		instance=this;
	}
	
	public static GameMIDlet getInstance(){
		return instance ;
	}

	/**
	 * Needs locales and a localeTags array at least as long, both set up in onStart first. Each
	 * branch accepts the full or the short tag, e.g. "it" or "it-IT" both give id 80 and tag 86;
	 * any other string leaves both slots at 0.
	 */
	public static int[] buildLocaleIds() {
		int[] ids = new int[locales.size()];
		for(int i = 0; i < locales.size(); i++) {
			String loc = (String) locales.elementAt(i);
			if (loc.equals("en-GB") || loc.equals("en")) {
				ids[i] = 79;
				localeTags[i] = 85;
			} else if (loc.equals("it-IT") || loc.equals("it")) {
				ids[i] = 80;
				localeTags[i] = 86;
			} else if (loc.equals("es-ES") || loc.equals("es")) {
				ids[i] = 81;
				localeTags[i] = 87;
			} else if (loc.equals("de-DE") || loc.equals("de")) {
				ids[i] = 82;
				localeTags[i] = 88;
			} else if (loc.equals("fr-FR") || loc.equals("fr")) {
				ids[i] = 83;
				localeTags[i] = 89;
			} else if (loc.equals("ptbr-PTBR") || loc.equals("ptbr")) {
				ids[i] = 84;
				localeTags[i] = 90;
			}
		}
		return ids;
	}
	
	
	/**
	 * index must be a valid position in localeIds; an id with no match, including 0, falls through
	 * to the same result as id 79.
	 */
	public static int mapLocaleCode(int index) {
		if (localeIds[index] == 79)
			return 44034;
		else if (localeIds[index] == 80)
			return 44037;
		else if (localeIds[index] == 81)
			return 44035;
		else if (localeIds[index] == 82)
			return 44033;
		else if (localeIds[index] == 83)
			return 44036;
		else if (localeIds[index] == 84)
			return 44038;
		return 44034;
	}


	@Override
	public void onStart() {
		// controller is null only on the first start, so property reading and screen setup happen
		// once.
		if(controller == null){
			controller=new GameCanvas(this) ;
			leaderboardEnabled = instance.getProperty("LEADER-BOARD-ENABLE");
			leaderboardUrl = instance.getProperty("LEADER-BOARD-URL");
			// Missing leaderboard properties become empty strings, so later equals calls on them
			// never see null.
			if (leaderboardEnabled == null)
				leaderboardEnabled = "";
			if (leaderboardUrl == null)
				leaderboardUrl = "";
			appVersion = getProperty("MIDlet-Version");
			clientLogoEnabled = instance.getProperty("Client-Logo-Enabled");
			if (clientLogoEnabled == null)
				clientLogoEnabled = "false";
			
			// The prefixed property wins and the plain one is read only when it is absent. A value
			// that is not an integer makes Integer.parseInt throw.
			String wapType = getProperty("Glu-Wap-Type");
			if (wapType == null)
				wapType = getProperty("Wap-Type");
			if (wapType != null) {
				this.wapType = Integer.parseInt(wapType.trim());
			} else
				this.wapType = 0;
			
			String upsell = getProperty("Glu-Upsell-Enabled");
			if (upsell == null)
				upsell = getProperty("Upsell-Enabled");
			// Any value other than exactly true leaves upsellEnabled false.
			if (upsell != null) {
				if (upsell.equals("true"))
					upsellEnabled = true;
			}
			locales = getLocales();
			localeTags = new int[locales.size()];
			localeIds = buildLocaleIds();
			// A single configured locale becomes the default unless one is already set.
			if (locales.size() == 1 && defaultLocale == null)
				defaultLocale = (String) locales.elementAt(0);
						
			upsellUrl = getProperty("Glu-Upsell-URL");
			if (upsellUrl == null)	
				upsellUrl = getProperty("Upsell-URL");
			// Upsell needs wap type 2, the enable flag and a non-null URL longer than one
			// character. If the first three hold but the URL has length 0 or 1, upsellActive keeps
			// its previous value.
			if ((this.wapType == 2) && upsellEnabled && (upsellUrl != null))  {
				if (upsellUrl.length() > 1)
					upsellActive = true;
			} else {
				upsellActive = false;
			}
			// Each of these flags is true only for the exact string true, so a missing property
			// turns it off.
			String status = instance.getProperty("Cheat-Enabled");
			if (status != null && status.equals("true"))
				cheatEnabled =  true;
			else
				cheatEnabled =  false;
			
			 status  = instance.getProperty("MOTO-KEYS");
			if (status != null && status.equals("true"))
				motoKeysEnabled =  true;
			else
				motoKeysEnabled =  false;
			
			 status  = instance.getProperty("ROUND-SAVING");
			if (status != null && status.equals("true"))
				roundSavingEnabled =  true;
			else
				roundSavingEnabled =  false;
			
			
			// Shown only after all static settings are filled in, since the menu screen reads
			// them.
			ViewManager.forHost(this).show(controller);
		}else{
			controller.resume();
		}
	}

	@Override
	public void onPause() {
		controller.pause();
	}

	@Override
	public void onDestroy(boolean restart) {
		controller.handleEvent(3);
	}
	
	/**
	 * With neither the Locale nor the fallback property, the list is just en-GB, and multi gives
	 * six short tags. Any other value is split on commas with each piece trimmed. Example: "en,
	 * it" adds en, leaves " it", then adds it and stops because no comma remains.
	 */
	public Vector getLocales() {		
		Vector locale = new Vector();
		
		String localeProperty = instance.getProperty("Locale");
		if (localeProperty == null)
			localeProperty = instance.getProperty("Glu-Locale");
		if (localeProperty == null)
		locale.addElement("en-GB");
		else if(localeProperty.equals("multi")){
			locale.addElement("en");
			locale.addElement("it");
			locale.addElement("es");
			locale.addElement("de");
			locale.addElement("fr");
			locale.addElement("ptbr");
		}else{
			int index;
			do{
				index = localeProperty.indexOf(",");
				if(index < 0)
					locale.addElement(localeProperty.substring(0).trim());
				else
					locale.addElement(localeProperty.substring(0,index).trim());
				if (index > 0)
					localeProperty = localeProperty.substring(index+1);
			}while(index > 0);
		}
		return locale;
	}  
}
