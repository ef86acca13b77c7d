/*
 * An absolute layout that stacks a top strip, a scrollable paged main strip and a bottom strip,
 * filling each strip by parsing an XML form file into MyView pages that hold Btn items. LoadXml
 * clears all three strips and parses the main file, then the top file, then the bottom file, and
 * finally places the scroll container with LoadLayoutParams. Each page added to the main strip
 * raises PageCount and sets the page size. Paging scrolls to (PageNow - 1) page sizes through
 * Runnables posted to a Handler, and a touch listener turns a swipe longer than 30% of a page into
 * nextPage or prevPage. PageView always holds the newest page, and add and button parsing write
 * into it.
 */
package galronor.semoor;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Iterator;

import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_File;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Mod_Xml;
import galronor.model.Btn;
import galronor.views.MyView;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * フォーム配置のために、View分ける
 */
public class BascLayout extends AbsoluteLayout {
	/**
	 * Form file for the top strip. Parsing may fill it from the root's "top" attribute while it is
	 * still null. When it is non-null, the main area moves down by SizeScreenTop and each main
	 * page gets shorter.
	 */
	public String	TopXmlFile;//上部
	public String	BottomXmlFile;//下部
	private LinearLayout	LinearLayoutTop;
	private LinearLayout	LinearLayoutMain;
	private LinearLayout	LinearLayoutBottom;
	private Context context ;
	/**
	 * LinearLayout.HORIZONTAL selects a HorizontalScrollView and paging along x. Any other value
	 * gives a ScrollView and paging along y.
	 */
	private int m_orientation;
	/**
	 * Swipe thresholds in pixels, set by ParseXmlPage to 30% of the page size. They stay 0 until a
	 * main page is added, so until then any drag changes the page.
	 */
	private int MouseoffsetX = 0;
	private int MouseoffsetY = 0;

	public int LayoutWidth = 0;
	public int m_LayoutHeight = 0;

	/**
	 * 1-based index of the visible page. LoadXml raises values below 1 to 1, but nothing lowers a
	 * value above PageCount.
	 */
	public Integer PageNow = 1;
	/**
	 * Counts only pages added to the main strip. Top and bottom pages are not counted.
	 */
	public int PageCount = 0;
	/**
	 * The scroll Runnables only test this for null before calling chkActivity.
	 */
	public Btn pagenumber = null;

	/**
	 * -1 means no drag is in progress. The first ACTION_MOVE records the start point, and
	 * ACTION_UP resets it.
	 */
	private float MouseDownX = -1;
	private float MouseDownY = -1;
	private String	NowXmlFile = "" ;
	public String TAG = "";

	public BascLayout(Context context, int orientation, Mod_Interface.OnLayoutListener Listener) {
		super(context);
		LoadBascLayout(context, orientation, Listener);
	}

	public BascLayout(Context context, Mod_Interface.OnLayoutListener Listener) {
		super(context);
		LoadBascLayout(context, LinearLayout.HORIZONTAL, Listener);
	}

	public void setLayoutHeight(int val){
		m_LayoutHeight = val;

	}
	public int getLayoutHeight(){
		return m_LayoutHeight;

	}
	public String getNowXmlFile(){
		return NowXmlFile ;
	}

	public void setNowXmlFile(String val){
		Mod_File.WriteLog("setNowXmlFile:"+NowXmlFile + "->"+val);

		NowXmlFile = val ;
	}

	/**
	 * Releases the parsed document for the current file and the newest page. PageView stays null
	 * until another page is created.
	 */
	public void ReleaseXml(){

		Mod_Xml.ReleaseXml(NowXmlFile);
		PageView.destroyDrawingCache();
		PageView.Release();
		PageView = null ;
		

	}

	/**
	 * Stores the flag in the enabled field only. super.setEnabled is not called, so the View's own
	 * enabled state does not change.
	 */
	@Override
	public void setEnabled(boolean bol) {
		if (bol) {
			Mod_File.WriteLog("BascLayout.setEnabled.1");

		} else {

			Mod_File.WriteLog("BascLayout.setEnabled.0");
		}

		enabled = bol ;
	}

	private Boolean enabled = true;

	public boolean getEnabled() {

		return enabled;

	}


	/**
	 * Creates the strips. Top and bottom go straight into this layout, while the main strip goes
	 * inside the scroll view chosen by orientation. Every strip starts with the shared lp, and
	 * LoadLayoutParams places them later.
	 */
	private void LoadBascLayout(Context context, int orientation, Mod_Interface.OnLayoutListener Listener) {
		this.context = context;
		m_orientation = orientation;
		MyLayoutListener = Listener;


		LinearLayoutTop = new LinearLayout(context);
		this.addView(LinearLayoutTop, lp);

		LinearLayoutBottom = new LinearLayout(context);
		this.addView(LinearLayoutBottom, lp);

		LinearLayoutMain = new LinearLayout(context);
		if(m_orientation == LinearLayout.HORIZONTAL){
			LinearLayoutMain.setOrientation(LinearLayout.HORIZONTAL);
			m_HorizontalScrollView = new HorizontalScrollView(context);
			this.addView(m_HorizontalScrollView,lp);
			m_HorizontalScrollView.addView(LinearLayoutMain,lp);
			m_HorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					// Swipe distance is start X minus release X. Example with a page width of 1000
					// and a threshold of 300: a drag from 800 to 400 gives 400 > 300, so nextPage
					// runs. A drag from 400 to 800 gives -400 < -300, so prevPage runs. A drag
					// from 800 to 650 gives 150, so the view smooth-scrolls back to the current
					// page.
					case MotionEvent.ACTION_UP:
						// 指を離した時の移動量でページ送り
						if( MouseDownX != -1 ){
							if( MouseDownX - event.getX() > MouseoffsetX ){
								nextPage();
							}else if( MouseDownX - event.getX() < -MouseoffsetX ){
								prevPage();
							}else{
								mHandler.post(mSmoothScrollToPage);
							}
							MouseDownX = -1;
						}
						break ;
					// ACTION_DOWN is not handled, so the first move event is the start point. A
					// move also releases any pressed button, so dragging does not trigger it.
					case MotionEvent.ACTION_MOVE:
						if( MouseDownX == -1 ){
							MouseDownX = event.getX();
						}
						if(Mod_Init.OnMouseDownBtn != null){
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null ;
						}
						break ;
					}

					// This runs for every event, including ACTION_UP.
					if(PageView != null && Mod_Init.OnMouseDownBtn != null){
						Mod_Init.OnMouseDownBtn.OnMouseUp();
						Mod_Init.OnMouseDownBtn = null ;
					}
					// Returning false lets the scroll view handle the event too, so the content
					// follows the finger before the snap on release.
					return false;
				}
			});
		}else{
			// Same swipe logic as the horizontal branch, using Y and MouseoffsetY.
			LinearLayoutMain.setOrientation(LinearLayout.VERTICAL);
			m_VerticalScrollView = new ScrollView(context);
			this.addView(m_VerticalScrollView,lp);
			m_VerticalScrollView.addView(LinearLayoutMain,lp);
			m_VerticalScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// 指を離した時の移動量でページ送り
						if( MouseDownY != -1 ){
							if( MouseDownY - event.getY() > MouseoffsetY ){
								nextPage();
							}else if( MouseDownY - event.getY() < -MouseoffsetY ){
								prevPage();
							}else{
								mHandler.post(mSmoothScrollToPage);
							}
							MouseDownY = -1;
						}
						break ;
					case MotionEvent.ACTION_MOVE:
						if( MouseDownY == -1 ){
							MouseDownY = event.getY();
						}
						if(Mod_Init.OnMouseDownBtn != null){
							Mod_Init.OnMouseDownBtn.OnMouseUp();
							Mod_Init.OnMouseDownBtn = null ;
						}
						break ;
					}

					if(PageView != null && Mod_Init.OnMouseDownBtn != null){
						Mod_Init.OnMouseDownBtn.OnMouseUp();
						Mod_Init.OnMouseDownBtn = null ;
					}
					return false;
				}
			});

		}
	}
	/**
	 * If the app path check fails, this shows a message and exits before changing anything.
	 * Otherwise the order matters: strips are cleared and PageCount reset before parsing. scrollTo
	 * is posted, so when called on the thread that created the view it runs after this method
	 * returns and sees the new PageCount.
	 */
	public void LoadXml(String fileName,String topxmlfile,String bottomxmlfile){

		if(!Mod_CommonSpe.chkAppPath()){

			Mod_CommonSpe.AlertDialog(context, "SDカードは見つかりません。アプリは終了します。");
			Mod_Common.Exit();

			return ;
		}

		// This is recorded before parsing, so ReleaseXml later releases this file.
		setNowXmlFile(fileName);

		LinearLayoutTop.removeAllViews();
		LinearLayoutMain.removeAllViews();
		LinearLayoutBottom.removeAllViews();

		PageCount = 0;
		if( PageNow < 1 )
			PageNow = 1;
		mHandler.post(scrollTo);

		// ************************設置Xml*************************
		// LinearLayoutTopにフォーム表示
		TopXmlFile = topxmlfile;
		// LinearLayoutBottomにフォーム表示
		BottomXmlFile = bottomxmlfile;


		// メインフォームのxmlを設置
		LoadMainXml(fileName);
		Mod_File.WriteLog("LoadMainXml->" + fileName + " PageNum:" + Mod_Common.ToString(PageCount)  );

		// 上部フォームのxmlを設置
		Mod_File.WriteLog("LoadTopXml->" + TopXmlFile );
		LoadTopXml(TopXmlFile);

		// 下部フォームのxmlを設置
		Mod_File.WriteLog("LoadBottomXml->" + BottomXmlFile );
		LoadBottomXml(BottomXmlFile);

		// Placement runs last because parsing may have filled TopXmlFile or BottomXmlFile from
		// root attributes.
		LoadLayoutParams();
	}


	public void LoadXml(String fileName) {
		LoadXml(fileName,null,null);
	}

	/**
	 * The page is set before loading. A value below 1 becomes 1, and a value above the final
	 * PageCount is kept as given.
	 */
	public void LoadXml(String fileName, Integer page) {
		PageNow = page;
		LoadXml(fileName,null,null);
	}

	/**
	 * レイアウト位置を設置
	 */
	private void LoadLayoutParams() {

		if( m_orientation == LinearLayout.HORIZONTAL ){

			// *************Top*************
			if( TopXmlFile != null ){

				AbsoluteLayout.LayoutParams ap0 = (LayoutParams) m_HorizontalScrollView.getLayoutParams();
				ap0.x = 0;
				ap0.y = Mod_Init.SizeScreenTop;
				ap0.width = LayoutWidth;
				ap0.height = getLayoutHeight();
				m_HorizontalScrollView.setLayoutParams(ap0);
			}else{
				AbsoluteLayout.LayoutParams ap0 = (LayoutParams) m_HorizontalScrollView.getLayoutParams();
				ap0.x = 0;
				ap0.y = 0;
				ap0.width = LayoutWidth;
				ap0.height = getLayoutHeight();
				m_HorizontalScrollView.setLayoutParams(ap0);
			}
			// *************bottom**************
			if( BottomXmlFile != null ){

				AbsoluteLayout.LayoutParams ap0 = (LayoutParams) LinearLayoutBottom.getLayoutParams();
				ap0.x = 0;
				ap0.y = Mod_Init.SizeScreenTop + Mod_Init.SizeScreenMain;
				LinearLayoutBottom.setLayoutParams(ap0);
			}
		}else{
			// *************Top*************
			if( TopXmlFile != null ){

				AbsoluteLayout.LayoutParams ap0 = (LayoutParams)  m_VerticalScrollView.getLayoutParams();
				ap0.x = 0;
				ap0.y = Mod_Init.SizeScreenTop;
				ap0.width = LayoutWidth;
				ap0.height = getLayoutHeight();
				m_VerticalScrollView.setLayoutParams(ap0);
			}else{
				AbsoluteLayout.LayoutParams ap0 = (LayoutParams)  m_VerticalScrollView.getLayoutParams();
				ap0.x = 0;
				ap0.y = 0;
				ap0.width = LayoutWidth;
				ap0.height = getLayoutHeight();
				m_VerticalScrollView.setLayoutParams(ap0);
			}
			// *************bottom**************
			if( BottomXmlFile != null ){

				AbsoluteLayout.LayoutParams ap0 = (LayoutParams) LinearLayoutBottom.getLayoutParams();
				ap0.x = 0;
				ap0.y = Mod_Init.SizeScreenTop + Mod_Init.SizeScreenMain;
				LinearLayoutBottom.setLayoutParams(ap0);
			}

		}
	}

	/**
	 * Adds pages from another file to the main strip without clearing it, so PageCount keeps
	 * growing. Top and bottom strips are left as they are.
	 */
	public void AddXml(String fileName){
		// ************************xml*************************
		setNowXmlFile(fileName);
		// メインフォームのxmlを設置
		LoadMainXml(fileName);
		LoadLayoutParams();

	}
	/**
	 * set top of page xml
	 */

	private void LoadTopXml(String fileName) {
		ParseXml(fileName, LinearLayoutTop, 0, 0);
	}

	/**
	 * set center of page xml
	 */
	private void LoadMainXml(String fileName) {

		ParseXml(fileName, LinearLayoutMain, 0, 0);

	}

	/**
	 * set bottom of page xml
	 */
	private void LoadBottomXml(String fileName) {
		// The bottom strip passes -(SizeImageTop + SizeImageMain) as offsetY to every Btn it
		// builds.
		ParseXml(fileName, LinearLayoutBottom, 0,
				-Mod_Init.SizeImageTop - Mod_Init.SizeImageMain );
	}

	/**
	 * Nothing is added when the name is null or parsing returns null. A "view" root becomes one
	 * page per <page> child. A root named fv, form, top or bottom is itself a single page. Any
	 * other root adds nothing. The listener is told after each page is built.
	 */
	private void ParseXml(String fileName,LinearLayout layout, int offsetX, int offsetY){

		if( fileName == null )
			return ;
		Document document = Mod_Xml.parse(fileName);

		if( document == null)
			return ;
		// ***********root element*************
		final Element root = document.getRootElement();

		if (root.getName().equals("view") ){//ファイルの先頭が<view>の場合

			// **********jump view***********
			// 上
			String top = root.attributeValue("top");
			if( top != null ){
				// Only fills the name when the caller gave none, so explicit arguments win over
				// root attributes.
				if(TopXmlFile==null)
					TopXmlFile = top;
			}
			// 下
			String bottom = root.attributeValue("bottom");
			if( bottom != null ){
				if(BottomXmlFile==null)
					BottomXmlFile = bottom;
			}
			// ************list element*************
			for (Iterator i = root.elementIterator(); i.hasNext();) {
				// ************one element***************
				Element element = (Element) i.next();

				if (element.getName().equals("page")) {

					// 一ページの処理を開始
					ParseXmlPage(fileName,element,layout, offsetX, offsetY);
					if(MyLayoutListener != null ){
						MyLayoutListener.onParseXmlPage(fileName,element,layout, offsetX, offsetY);
					}
				}
			}
		} else if( root.getName().equals("fv")
				|| root.getName().equals("form")
				|| root.getName().equals("top")
				|| root.getName().equals("bottom") ){// ルート要素自体を一ページとして処理

			ParseXmlPage(fileName,root,layout, offsetX, offsetY);
			if(MyLayoutListener != null ){
				MyLayoutListener.onParseXmlPage(fileName,root,layout, offsetX, offsetY);
			}

		}


	}

	/**
	 * Replaces the main strip with one full-screen view and sets PageCount to 1. PageView and the
	 * page size fields are not changed.
	 */
	public void setView(MyView view){
		LinearLayoutMain.removeAllViews();
		LinearLayoutMain.addView(view, Mod_Init.ScreenWidth, Mod_Init.ScreenHeight);

		PageCount = 1;
	}

	/**
	 * jump uses<page>
	 */
	public void ParseXmlPage(String fileName,Element element){
		ParseXmlPage(fileName,element,LinearLayoutMain,0,0);
	}
	/**
	 * Creates a new page and makes it PageView, sized by the strip it goes into. For the main
	 * strip, height is the screen height minus the top and bottom strip sizes. Example: screen
	 * 800x1280, top 100 and bottom 120 give a height of 1060. The thresholds then become 800*3/10
	 * = 240 and 1060*3/10 = 318.
	 */
	public void ParseXmlPage(String fileName,Element element, LinearLayout layout, int offsetX, int offsetY) {

		PageView = new MyView(context,MyLayoutListener,this);
		if(layout.equals(LinearLayoutTop)){
			layout.addView(PageView, Mod_Init.ScreenWidth,Mod_Init.SizeScreenTop);
		}else if(layout.equals(LinearLayoutBottom)){
			layout.addView(PageView, Mod_Init.ScreenWidth,Mod_Init.SizeScreenBottom);
		}else{
			int h = Mod_Init.ScreenHeight;
			if(TopXmlFile!= null)
				h = h - Mod_Init.SizeScreenTop;
			if(BottomXmlFile!= null)
				h = h - Mod_Init.SizeScreenBottom;

			LayoutWidth = Mod_Init.ScreenWidth;
			setLayoutHeight(h);


			// Multiplying before dividing keeps integer precision.
			MouseoffsetX = LayoutWidth*3/10;
			MouseoffsetY = getLayoutHeight()*3/10;

			layout.addView(PageView, LayoutWidth,getLayoutHeight());

			PageCount++;
		}
		String image = null;
		String image1 = null;
		String image2 = null;
		String image3 = null;

		// These two files take their images from image3 to image5 and ignore "image".
		if( fileName.equals("sysTableSelect.xml") || fileName.equals("sysTableSelect3.xml") ){// image3～image5を使用
			image = null;
			image1 = element.attributeValue("image3");
			image2 = element.attributeValue("image4");
			image3 = element.attributeValue("image5");
		}else{
			image = element.attributeValue("image");
			image1 = element.attributeValue("image1");
			image2 = element.attributeValue("image2");
			image3 = element.attributeValue("image3");
		}
		// "image" is only a fallback when image1 is absent.
		if( image != null && image1 == null )
			image1 = image;

		// The background is added before the buttons, so it is the page's first item.
		AddBackground(element,image1,PageView);

		// *********button element*********
		ParseXmlPageFor(fileName,element,image2,image3, offsetX, offsetY);

	}

	/**
	 * A child with an "x" attribute becomes a Btn on PageView. Any other child is searched
	 * recursively, and the element name is passed where fileName was.
	 */
	private void ParseXmlPageFor(String fileName,Element element,String image2,String image3, int offsetX, int offsetY){

		for (Iterator i2 = element.elementIterator(); i2.hasNext();) {
			final Element e = (Element) i2.next();

			String x = e.attributeValue("x");

			if (x != null) {
				Btn btn = new Btn(e,fileName, offsetX, offsetY);
				if(image2 != null )
					btn.Backgroundbitmap2.setBitmap(image2);
				if(image3 != null )
					btn.Backgroundbitmap3.setBitmap(image3);
				PageView.add(e,btn);

			} else {// 座標が無い要素は子要素を再帰的に処理
				ParseXmlPageFor(e.getName(),e,image2,image3, offsetX, offsetY);
			}
		}

	}


	public void addBackgroundView(Element element,String image1){
		addBackgroundView(element,image1,Mod_Init.ResourceWidth,Mod_Init.ResourceHeight);
	}

	/**
	 * Adds a main page scaled by RateWidth and RateHeight and counts it. LayoutWidth and the page
	 * height are not updated here.
	 */
	public void addBackgroundView(Element element,String image1,int width,int height){

		PageView = new MyView(context,MyLayoutListener,this);
		LinearLayoutMain.addView(PageView, Mod_Common.ToInt(width*Mod_Init.RateWidth),Mod_Common.ToInt(height*Mod_Init.RateHeight));
		PageCount++;

		AddBackground(element,image1,PageView,width,height);
	}

	/**
	 * Unlike clear, this also resets PageCount.
	 */
	public void removeAllPageView(){
		LinearLayoutMain.removeAllViews();
		PageCount = 0;

	}

	public void AddBackground(Element element,String image1,MyView view){
		AddBackground(element,image1,view,Mod_Init.ResourceWidth,Mod_Init.ResourceHeight);
	}

	/**
	 * The background is a Btn of type "Background" covering (0,0) to width x height, with image1
	 * as its second bitmap.
	 */
	public void AddBackground(Element element,String image1,MyView view,int width,int height){

		Btn BackgroundBtn = new Btn();
		BackgroundBtn.setBtnType("Background");
		BackgroundBtn.setEnabled(true);
		BackgroundBtn.Backgroundbitmap2.setBitmap(image1);
		BackgroundBtn.setRect(0, 0, width, height);
		view.add(element,BackgroundBtn);

	}
	/**
	 * Goes to the newest page, so a page must have been created first.
	 */
	public void add(Element element,Btn btn){
		PageView.add(element,btn);

	}

	/**
	 * Wraps from the last page to the first. Example with PageCount 3: page 1 goes to 2 and 2 goes
	 * to 3 with a fast scroll. Page 3 goes back to 1 with scrollTo. With one page, or when PageNow
	 * is above PageCount, nothing happens.
	 */
	public void nextPage() {

		if (PageNow < PageCount) {
			PageNow = PageNow +1;

				mHandler.post(mScrollToPageFast);


		} else if (PageNow == PageCount) {
			if(PageCount >1){
				PageNow = 1;
				mHandler.post(scrollTo);
			}
		}

	}

	/**
	 * Wraps from page 1 to the last page when there is more than one page.
	 */
	public void prevPage() {

		if (PageNow > 1) {
			PageNow = PageNow -1;
			mHandler.post(mScrollToPageFast);

		} else if (PageNow == 1) {
			if(PageCount >1){
				PageNow = PageCount;
				mHandler.post(scrollTo);

			}
		}

	}

	/**
	 * Bound to the thread that constructs the view, so posted Runnables run there in order.
	 */
	private final android.os.Handler mHandler = new android.os.Handler();

	/**
	 * Jumps without animation. Offset is the page size times (PageNow - 1), for example 800 * (3 -
	 * 1) = 1600. Nothing happens with one page or fewer, and a negative offset is skipped.
	 */
	private Runnable mScrollToPageFast = new Runnable() {
		public void run() {

			if (PageCount > 1) {
				if(m_orientation == LinearLayout.HORIZONTAL){
					int off0 = LayoutWidth * (PageNow - 1);

					if(off0 >= 0){
						m_HorizontalScrollView.scrollTo(off0, 0);

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
						}

					}
				}else{


					int off0 = getLayoutHeight() * (PageNow - 1);
					if(off0 >= 0){
						Mod_File.WriteLog("off->" + off0  ) ;
						m_VerticalScrollView.scrollTo(0, off0);

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
						}

					}


				}


				if(pagenumber != null){

					if(Mod_Init.g_FormOrder != null){
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}

				}

			}

		}
	};

	/**
	 * Animated snap used when a swipe is too short. The sound plays only when a listener is set.
	 */
	private Runnable mSmoothScrollToPage = new Runnable() {
		public void run() {

			if (PageCount > 1) {

				if(m_orientation == LinearLayout.HORIZONTAL){
					int off0 = LayoutWidth * (PageNow - 1);
					if(off0 >= 0){
						m_HorizontalScrollView.smoothScrollTo(off0, 0);

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
							Mod_CommonSpe.PlaySound("", "pagedown");
						}

					}
				}else{
					int off0 = getLayoutHeight() * (PageNow - 1);

					if(off0 >= 0){
						Mod_File.WriteLog("off->" + off0  ) ;
						m_VerticalScrollView.smoothScrollTo(0, off0);

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
							Mod_CommonSpe.PlaySound("", "pagedown");
						}


					}
				}


				if(pagenumber != null){

					if(Mod_Init.g_FormOrder != null){
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}

				}

			}

		}
	};

	/**
	 * Instant jump used after LoadXml and when paging wraps around.
	 */
	private Runnable scrollTo = new Runnable() {
		public void run() {

			if (PageCount > 1) {

				if(m_orientation == LinearLayout.HORIZONTAL){
					int off0 = LayoutWidth * (PageNow - 1);
					if(off0 >= 0){
						m_HorizontalScrollView.scrollTo(off0, 0);

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
						}

					}
				}else{
					int off0 = getLayoutHeight() * (PageNow - 1);
					if(off0 >= 0){

						m_VerticalScrollView.scrollTo(0, off0 );

						if(MyLayoutListener != null ){
							MyLayoutListener.onScrollTo();
						}

					}
				}


				if(pagenumber != null){

					if(Mod_Init.g_FormOrder != null){
						Mod_Common.chkActivity(Mod_Init.g_FormOrder);
					}

				}

			}

		}
	};

	/**
	 * Only the one matching m_orientation is created. The other stays null, and each Runnable
	 * picks between them by orientation.
	 */
	private HorizontalScrollView m_HorizontalScrollView = null;
	private ScrollView m_VerticalScrollView = null;

	/**
	 * Passed to every MyView and told after each page is parsed and after each scroll.
	 */
	public Mod_Interface.OnLayoutListener MyLayoutListener = null;

	/**
	 * Redraws this layout and each main page. Top and bottom pages are not invalidated here.
	 */
	public void MyInvalidate(){
		this.invalidate();
		for(int i = 0 ; i < LinearLayoutMain.getChildCount();i++){
			View view = LinearLayoutMain.getChildAt(i);
			view.invalidate();
		}
	}


	/**
	 * Shared WRAP_CONTENT params given to the strips and the scroll views when they are added.
	 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public MyView PageView = null;

	/**
	 * Removes the main pages but leaves PageCount unchanged.
	 */
	public void clear() {

		LinearLayoutMain.removeAllViews();
	}

}
