/*
 * Plays short sounds through one SoundPool that is created on first use. play resolves a name to a
 * sample id once and caches it in soundIds. Because SoundPool loads in the background, the
 * load-complete listener records finished samples in loaded and starts any that play asked for in
 * the meantime, which are kept in waiting. The pool and all three collections are guarded by the
 * class lock, which the listener also takes. clear releases the pool and forgets everything, so
 * the next play loads again.
 */
package galronor.common;

import java.util.HashMap;
import java.util.HashSet;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Sounds played by file name. A name is looked up with Mod_Common.getFileName (SDCardRoot, sound/
 * and the other data folders), else in res/raw by its base name ("click.wav" -> R.raw.click).
 * Loaded sounds are kept until clear(). Callable from any thread.
 */
public class Mod_SoundPool {

	private static SoundPool soundPool = null;
	private static HashMap<String, Integer> soundIds = new HashMap<String, Integer>();
	private static HashSet<Integer> loaded = new HashSet<Integer>();
	private static HashSet<Integer> waiting = new HashSet<Integer>();

	public static void play(String name) {
		play(name, true);
	}

	/**
	 * bPlay false only loads the sound, so a later play starts at once. A sound that is still
	 * loading plays when its load completes. Unknown names play nothing.
	 */
	public static synchronized void play(String name, boolean bPlay) {
		if (name == null || name.equals("") || Mod_Common.gContext == null) {
			return;
		}
		Integer soundId = soundIds.get(name);
		if (soundId == null) {
			int id = load(name);
			// A name that is not found is not cached, so every later play searches for it again.
			if (id == 0) {
				return;
			}
			soundId = id;
			soundIds.put(name, soundId);
		}
		if (!bPlay) {
			return;
		}
		// A sample that has not finished loading would not sound, so it is parked in waiting.
		// Several plays before the load ends still give one start, because waiting is a set.
		if (loaded.contains(soundId)) {
			start(soundId);
		} else {
			waiting.add(soundId);
		}
	}

	public static synchronized void clear() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		soundIds.clear();
		loaded.clear();
		waiting.clear();
	}

	// Returns the SoundPool sample id, 0 when the sound is not found.
	private static int load(String name) {
		String file = Mod_Common.getFileName(name);
		if (file != null) {
			return getPool().load(file, 1);
		}
		String base = name;
		int dot = base.lastIndexOf('.');
		// dot > 0 leaves a name that only starts with a dot whole, and only the last extension is
		// cut: "a.b.wav" becomes "a.b".
		if (dot > 0) {
			base = base.substring(0, dot);
		}
		Context context = Mod_Common.gContext;
		// Lower-cased, so "Click.WAV" looks up R.raw.click. getIdentifier returns 0 when no such
		// resource exists.
		int resId = context.getResources().getIdentifier(base.toLowerCase(), "raw", context.getPackageName());
		if (resId == 0) {
			return 0;
		}
		return getPool().load(context, resId, 1);
	}

	@SuppressWarnings("deprecation")
	private static SoundPool getPool() {
		if (soundPool == null) {
			// At most four sounds at once, on the music stream.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					synchronized (Mod_SoundPool.class) {
						// Events from a pool that clear has released, and failed loads (status not
						// 0), are ignored, so such a sample is never marked loaded.
						if (pool != soundPool || status != 0) {
							return;
						}
						loaded.add(sampleId);
						if (waiting.remove(sampleId)) {
							start(sampleId);
						}
					}
				}
			});
		}
		return soundPool;
	}

	// Volume from Mod_Common.SoundLevel: 0, 1, 2 -> 1/3, 2/3, full.
	private static void start(int soundId) {
		// start uses soundPool directly; it is only reached after getPool has created the pool.
		float volume = (Mod_Common.SoundLevel + 1) / 3f;
		soundPool.play(soundId, volume, volume, 1, 0, 1f);
	}
}
