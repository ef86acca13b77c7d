/*
 * Loads image files as Bitmaps scaled to a requested size and keeps them in a static in-memory
 * cache keyed by file name and size, bounded by an entry count and a byte total. The cache is a
 * HashMap of bitmaps plus a LinkedList of keys in recency order, with byteSize summing the mapped
 * bitmaps' pixel bytes; the synchronized LoadBMP methods and RecycleAll update them, evicting from
 * the list's tail. A cache miss decodes the file, resizes it and may save the resized image as a
 * separate file named by Mod_Common.getFileNameMenu, which MyBitmap later prefers when that file
 * exists. It also probes image sizes and sets up Universal Image Loader.
 */
package galronor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;

public class Mod_Bitmap {
	
	/**
	 * Cap of 6 MiB (6,291,456 bytes); LoadBMP evicts while byteSize is at or above it.
	 */
	public static int CACHE_BYTE_SIZE = 6 * 1024 * 1024;
	/**
	 * Maximum number of keys kept in CACHE_ENTRIES before eviction.
	 */
	private static int CACHE_SIZE = 2000;
	/**
	 * Sum of getRowBytes() * getHeight() for the bitmaps in bitmapinfos; a 100x50 ARGB_8888 bitmap
	 * adds 400 * 50 = 20,000.
	 */
	private static int byteSize = 0;
	private static final byte[] LOCKED = new byte[0];

	/**
	 * addFirst removes every existing copy of the key before pushing it, so each key appears once,
	 * the head is the most recently used and removeLast yields the least recently used.
	 */
	@SuppressWarnings("serial")
	private static final LinkedList<String> CACHE_ENTRIES = new LinkedList<String>() {
		@Override
		public void addFirst(String object) {
			// Each call scans the list, so refreshing a key costs time in proportion to the number
			// of cached entries.
			while (remove(object))
				;
			super.addFirst(object);
		}
	};
	/**
	 * Entries are added together with their key in CACHE_ENTRIES and removed only by destoryLast,
	 * which keeps the two in step.
	 */
	private static HashMap<String, Bitmap> bitmapinfos = new HashMap<String, Bitmap>();
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	
	public static Drawable LoadImageFromWebOperations(String url) {
		try {
			// Any failure, including a getContent result that is not an InputStream, is printed
			// and turns into null.
			InputStream is = (InputStream) new URL(url).getContent();
			Drawable d = Drawable.createFromStream(is, "src name");
			return d;
		} catch (Exception e) {
			System.out.println("Exc=" + e);
			return null;
		}
	}
	
	public static void initImageLoader(Context context) {
        // The ImageLoader is configured once per process; the display options below are rebuilt on
        // every call.
        if(imageLoader == null){
        	imageLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();   
            imageLoader.init(config);
        }
        
        // IN_SAMPLE_INT lets decoding subsample by whole-number factors, and considerExifParams
        // applies the file's EXIF orientation.
        options = new DisplayImageOptions.Builder()  
       .cacheInMemory( true)//设置下载的图片是否缓存在内存中      
         .cacheOnDisk( false )//设置下载的图片是否缓存在SD卡中      
         .considerExifParams( true)      
         .bitmapConfig(Bitmap.Config.ARGB_8888)     
         .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
         .displayer( new SimpleBitmapDisplayer())//不进行动画显示    
         .build();  
	}
	
	/*
	 * 读取文件，如果文件不存在，就自动生成一张截图
	 * */
	public static synchronized Bitmap LoadBMP(String pathName, int newWidth, int newHeight, ImageCallback imageCallback, String key){
		// Decodes pathName, resizes it and caches it under a key already built by createKey;
		// returns null on a missing file, an I/O error or a failed decode.
		FileInputStream is = null;
		Bitmap bmp = null;
		try {
			//读取和清理资源
			int recycle_count = 0;
			// Makes room before decoding; the new bitmap's size is not checked first, so byteSize
			// can pass the cap until the next load evicts.
			while (CACHE_ENTRIES.size() >= CACHE_SIZE || byteSize >= CACHE_BYTE_SIZE) {
				destoryLast();
				recycle_count++;
			}
			// The GC request runs on its own thread so this synchronized call does not wait for
			// it.
			if (recycle_count > 0) {
				dumpBitmapArr();
				Thread thread = new Thread() {
					@Override
					public void run() {
						System.gc();
					}
				};
				thread.start();
			}
			
			//开始读取
			File file = new File(pathName);
			is = new FileInputStream(file);
			// decodeStream returns null for unreadable data; that null passes through
			// getResizedBitmap to the check below.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			is = null;
			
			//调整图片到预设大小
			bmp = getResizedBitmap(bmp, newWidth, newHeight, pathName);
			if(bmp == null){
				Mod_File.WriteLog("Bitmap", "LoadBMP failed");
				return null;
			}
			
			// A 200x100 ARGB_8888 bitmap adds 800 * 100 = 80,000 bytes.
			byteSize += bmp.getRowBytes() * bmp.getHeight();
			// A recycled bitmap decoded again under its key gives its bytes back here.
			Bitmap old = bitmapinfos.put(key, bmp);
			if (old != null) byteSize -= old.getRowBytes() * old.getHeight();
			CACHE_ENTRIES.addFirst(key);
			
			//如果该图要放入缓存（或许放在这里比较合适，可以下次直接从缓存里启用），那就放入
			if(bmp != null){
				// pathName now names the resized copy; nothing is saved when getFileNameMenu
				// returns null or the file already exists.
				pathName = Mod_Common.getFileNameMenu(pathName, newWidth, newHeight);
				if(pathName != null && !Mod_File.isFileExist(pathName)){
					Mod_File.saveFile(bmp, pathName);
				}	
			}

		} catch(OutOfMemoryError e){ //如果 内存溢出，就删除全部缓存，然后重新读
			Mod_File.WriteLog("Bitmap", "OOM:"+byteSize+" OutOfMemoryError:"+e.getLocalizedMessage());
	
			// Read once more only when clearing the cache can free memory; on this thread, so the
			// bitmap is returned to this caller.
			if (!CACHE_ENTRIES.isEmpty()) {
				// The nested call runs with an empty cache, so a second OutOfMemoryError skips
				// this branch and returns null instead of recursing again.
				RecycleAll();
				bmp = LoadBMP(pathName, newWidth, newHeight, null, key);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Mod_File.WriteLog("Bitmap", " LoadBMP FileNotFoundException:"+e.getLocalizedMessage());
		} catch (IOException e) {
			e.printStackTrace();
			Mod_File.WriteLog("Bitmap", " LoadBMP IOException:"+e.getLocalizedMessage());
		}
		// bmp is null after any caught failure except a successful retry after OutOfMemoryError.
		return bmp;
	}
	
	public static synchronized Bitmap LoadBMP(String pathName, int newWidth, int newHeight, ImageCallback imageCallback){
		Bitmap bmp = null;
		
		// Mod_Common.getFileName maps the given name to the path actually read; a null result
		// returns null.
		String filename = Mod_Common.getFileName(pathName);
		if (filename == null) {
			return bmp;
		}
		Mod_File.WriteLog("Bitmap", "LoadBMP start:"+filename);
		
		//将放入hashmap的key值
		String key = createKey(filename, newWidth, newHeight);
		//看看有没有考过该文件，有缓存，就读缓存，不用再读取。
		if(bitmapinfos.containsKey(key)) {
			bmp = bitmapinfos.get(key);
			// A recycled entry, for example one freed through Clear, falls through to a fresh load
			// that replaces it.
			if(bmp!=null && !bmp.isRecycled()){
				CACHE_ENTRIES.addFirst(key);
				return bmp;
			}
			Mod_File.WriteLog("Bitmap", "\u8b66\u544a\uff1a\u7f13\u5b58\u91cc\u7684\u56fe\u7247\u88ab\u91ca\u653e\u6216\u4e0d\u5b58\u5728\u4e86");
		}
		
		//尝试读取
		if (imageCallback==null) {
			bmp = LoadBMP(filename, newWidth, newHeight, imageCallback, key);
		}
		else{ 
			 final ImageCallback imageCallback_final = imageCallback;
			final int newWidth_final = newWidth;
			final int newHeight_final= newHeight;
			
			final String imageUrl = filename; //引用局部变量必须是final类型
			final String key_final = key;
			
			// The no-argument Handler binds to the calling thread's Looper, so this path has to be
			// called from a thread that has one, such as the main thread, which is also where
			// imageLoaded runs.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message b) {
					imageCallback_final.imageLoaded((Bitmap) b.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					// The five-argument LoadBMP holds the class lock, so background loads wait for
					// every other LoadBMP call.
					Bitmap bitmap = LoadBMP(imageUrl,newWidth_final,newHeight_final, imageCallback_final, key_final);

					// bitmap is null when loading failed, and imageLoaded then receives null.
					Message msg = mHandler.obtainMessage(0, bitmap);
					mHandler.sendMessage(msg);
				}
			}.start();
		}

		return bmp;
	}
	
	public static Bitmap LoadBMP(String pathName, int newWidth, int newHeight, float RateWidth, float RateHeight) {
		
		// Without a positive size the natural size is scaled by the rates; if getSize reports
		// 600x400 and both rates are 0.5, it requests ToInt(300.0) by ToInt(200.0).
		if (newWidth > 0 && newHeight > 0) {
			return LoadBMP(pathName, newWidth, newHeight, null);		
		}
		else {
			RectF rect = getSize(pathName, 0);
			return LoadBMP(pathName, Mod_Common.ToInt(rect.width() * RateWidth), Mod_Common.ToInt(rect.height() * RateHeight), null);
		}
	}

	public static Bitmap getResizedBitmap(Bitmap bitmapOrg, int newWidth,int newHeight, String pathName) {
		
	if(bitmapOrg!=null){
		//缓存目录里的文件不进行转换
		String strCachePath = Mod_Init.SDCardRoot+Mod_Init.g_PathCache;
		// Files under the cache directory are already resized copies and come back unscaled.
		if(pathName.indexOf(strCachePath)<0){
			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();

			// Scaling 400x300 to 200x150 gives factors 0.5 and 0.5; an exact size match gives 1
			// and 1 and returns the original untouched.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			if (scaleWidth != 1 || scaleHeight != 1) {
				// CREATE A MATRIX FOR THE MANIPULATION
				Matrix matrix = new Matrix();
				// RESIZE THE BIT MAP
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizedBitmap = Bitmap
						.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);
				// The source is recycled once the scaled copy exists, so callers must use only the
				// returned bitmap.
				Clear(bitmapOrg);
				bitmapOrg = resizedBitmap;
			} 
		}
	}
		return bitmapOrg;
		}
		
	/*
	 * 得到大小
	 * */
	public static Rect getSize(Bitmap source) {
//		 Rect(left,top,right,bottom).
		return new Rect(0, 0, source.getWidth(), source.getHeight()); 
	}
	
	/*
	 * 得到大小
	 * */
	public static RectF getSize(String Path, int ScreenRetaWH) {
		String filename = Mod_Common.getFileName(Path);
		if (filename == null) return getSize(0, 0, ScreenRetaWH);
		
		BitmapFactory.Options opts;
		opts = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header and fills outWidth and outHeight without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeFile(filename, opts);
		if(bmp != null){
			// With inJustDecodeBounds set, decodeFile normally returns null, so this logs only if
			// pixels were allocated anyway.
			Mod_File.WriteLog("Bitmap","\u88ab\u9a97\u5566\uff0c\u8fd8\u662f\u5206\u914d\u4e86\u7a7a\u95f4\uff01\uff01");
		}
        // The reported dimensions are doubled; 150x100 becomes 300x200.
        float fWidth = opts.outWidth * 2;
        float fHeight = opts.outHeight * 2;
        return getSize(fWidth,fHeight, ScreenRetaWH);
	}

	/*
	 * 得到大小
	 * */
	private static RectF getSize(float Width, float Height, int ScreenRetaWH) {
		// Only the value 1 applies the screen rates from Mod_Init; any other value returns the
		// size unchanged.
		if (ScreenRetaWH==1) {
			Width*=Mod_Init.RateWidth;
			Height*=Mod_Init.getRateHeight();
		}
		return new RectF(0,0,Width,Height);
	}
	
	/*
	 * 释放对象
	 * */
	public static void Clear(Bitmap bitmap) {
		// Tolerates null and already-recycled bitmaps, so it can be called repeatedly.
		if(bitmap != null	&& !bitmap.isRecycled()){
			bitmap.recycle();
		}
	}

	/*
	 * 释放全部LoadBMP加载的对象
	 * */
	public static synchronized void RecycleAll() {
		Mod_File.WriteLog("Bitmap",  "\u91ca\u653e\u56fe\u7247\u8d44\u6e90\u5f00\u59cb->"+bitmapinfos.size() );
		// Each eviction recycles its bitmap, so bitmaps still held elsewhere, such as
		// MyBitmap.bmp_image, become unusable; MyBitmap checks isRecycled and reloads.
		while (CACHE_ENTRIES.size() > 0) {
			destoryLast();
		}
		System.gc();
		Mod_File.WriteLog("Bitmap",  "\u91ca\u653e\u56fe\u7247\u8d44\u6e90\u7ed3\u675f->"+bitmapinfos.size() + "  System.gc\u5b8c\u6210");
	}
	
	public static Boolean chkBitmap(Bitmap bitmap){
		if(bitmap == null || bitmap.isRecycled()){
			return false;
		}
		
		return true;
	}

	private static String createKey(String pathName, int newWidth, int newHeight) {
		// An empty key is dropped from CACHE_ENTRIES by destoryLast without touching bitmapinfos.
		if(pathName == null || pathName.length() == 0){
			return "";
		}
		
		return pathName+"_"+newWidth+"_"+newHeight;
	}

	private static void dumpBitmapArr() {
		if(bitmapinfos == null || bitmapinfos.size() == 0){
			return ;
		}
	}

	/**
	 * Called only from synchronized methods, which keeps CACHE_ENTRIES, bitmapinfos and byteSize
	 * consistent.
	 */
	private static void destoryLast() {
		if(CACHE_ENTRIES.isEmpty())
			return;
			
		String key = CACHE_ENTRIES.removeLast();
		if(key.length() > 0){
			Bitmap bitMap = bitmapinfos.remove(key);
			if(bitMap != null){
				byteSize -= bitMap.getRowBytes() * bitMap.getHeight();
				Clear(bitMap);
			}		
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, String imageUrl);
	}
 
	/**
	 * Holds an image name, an optional bitmap and a target size; width and height of -1 mean the
	 * natural size scaled by the rates.
	 */
	static public class MyBitmap {
		private String str_image;
		private Bitmap bmp_image;
		private int width = -1, height = -1;
		/**
		 * The rates are captured when the object is created; later changes in Mod_Init do not
		 * affect this instance.
		 */
		private float RateWidth=Mod_Init.RateWidth;
		private float RateHeight=Mod_Init.getRateHeight();
		
		public MyBitmap() {
			
		}
		
		public MyBitmap(String s_image) {
			str_image = s_image;
		}
		
		public String getImage () {
			return str_image;
		}

		public Bitmap getBitmap() {
			Bitmap bmp = null;  //定义初始值
			try {
				bmp = getBitmap(width, height);
			} catch(Exception e) {
					Mod_File.WriteLogDirect("LoadBMP", e.getLocalizedMessage());
			}
			return bmp;
		}
		
		public Bitmap getBitmap(float Width, float Height) {
			return getBitmap(Mod_Common.ToInt(Width), Mod_Common.ToInt(Height));
		}

		public Bitmap getBitmap(int Width, int Height) {
			// The stored bitmap is reused only when no size is given; an explicit size goes
			// through the cache, which returns the cached bitmap for the same key.
			if (bmp_image != null && !bmp_image.isRecycled() && Width==-1 && Height==-1) {
				return bmp_image;
			}
			else {
				// With -1 by -1 the five-argument LoadBMP takes the getSize-times-rates path.
				bmp_image = Mod_Bitmap.LoadBMP(str_image, Width, Height,RateWidth, RateHeight);
				return bmp_image;
			}
		}
		
		public void setBitmap(Bitmap bitmap) {
			bmp_image = bitmap;
		}

		public void setBitmap(String Image) {
			setBitmap(Image, -1, -1);
		}
		
		public void setBitmap(String Image, float Width, float Height) {
			setBitmap(Image, Mod_Common.ToInt(Width), Mod_Common.ToInt(Height));
		}
		
		public void setBitmap(String Image, int Width, int Height) {
			if(Image == null ||Image.equals(""))
				return ;
			
			String filename = Mod_Common.getBitmapName(Image);	
			if(filename == null) 
				return;
			
			// With a size, the pre-resized file is preferred; if it is missing, loading creates it
			// as a side effect and also caches the bitmap.
			if (Width > 0 && Height > 0) {
				//检查文件是否存在，如果不存在，就自动转一张缓存
				String cachename = Mod_Common.getFileNameMenu(filename, Width, Height);
				if(cachename != null){
					if(Mod_File.isFileExist(cachename)){
						filename = cachename;
					}else{
						//如果不存在，就读取，读取过程中将会产生缓存,顺延filename缓存
						Mod_Bitmap.LoadBMP(filename, Width, Height, RateWidth, RateHeight);
						if(Mod_File.isFileExist(cachename))
							filename = cachename;	
					}
				}
			}
			
			str_image = filename;
			this.width = Width; 
			this.height = Height; 
		}
		
		public void setBitmap2(String Image, float Width, float Height) {
			setBitmap2(Image, Mod_Common.ToInt(Width), Mod_Common.ToInt(Height));
		}
			
		public void setBitmap2(String Image, int Width, int Height) {
			RectF rect = Mod_Bitmap.getSize(Image, 0);
			setBitmap2(Image, Width, Height, rect);
			
		}
		public void setBitmap2(String Image, int Width, int Height, RectF rect) {
			//按比例缩放以适应宽高
			double hWidth = Width/rect.width();
			double hHeight = Height/rect.height(); 
			
			double hRate;
			if (hWidth<hHeight) hRate=hWidth;
			else hRate=hHeight; 
			setBitmap(Image,Mod_Common.ToInt(rect.width()*hRate), Mod_Common.ToInt(rect.height()*hRate));
		}
		
		public Boolean chkBitmap() {
			// True once a name or a live bitmap is set; the file itself is not checked.
			if (str_image != null && !str_image.equals("")) return true;
			if (bmp_image != null && !bmp_image.isRecycled()) return true;
			return false;
		}
		
		/**
		 * The size last passed to setBitmap, or -1 when none was given.
		 */
		public int getwidth(){
			return width;
		}
		public int getheight(){
			return height;
		}
	}
}
