/*
 * A screen button, label or image cell is built from one XML element's attributes and then drawn
 * and hit-tested each frame. FillBTN stores position and size in unscaled design units, and every
 * getter multiplies them by Mod_Init.RateWidth or RateHeight. OnDraw first calls chkBTN, which
 * refreshes text, enabled, visible and ImgIndex from shared order, stock, master and device state.
 * It then picks bitmaps and text from BtnType, type and ImgIndex. OnMouseDown saves ImgIndex,
 * toggles it between 1 and 2 on a hit and returns this; OnMouseUp restores the saved value. Type
 * "2" and "reverse" buttons are added to Mod_Init.listBtnDish, and Mod_Init.btnTemp marks the
 * larger of consecutive same-id buttons with sys_rect_flg 1.
 */
package galronor.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import galronor.common.Mod_Bitmap;
import galronor.common.Mod_Common;
import galronor.common.Mod_CommonSpe;
import galronor.common.Mod_DrawView;
import galronor.common.Mod_Init;
import galronor.common.Mod_Master;
import galronor.common.Mod_Power;
import galronor.common.Mod_Struct;
import galronor.common.Mod_Xml;
import galronor.common.Xml_Local;
import galronor.master.t_dish;
import galronor.master.t_group;
import galronor.master.t_staffCall;

import org.dom4j.Element;

public class Btn {
    /**
     * Name of the owning screen or list. OnDraw compares it with two customer-mode table screen
     * names to skip the checked overlay, and FillBTN renames the button after its element when
     * this is "OrderList".
     */
    public String ParentType = "";
    /**
     * Starts null, so it must be set by FillBTN or setBtnType before OnDraw, chkBTN or
     * OnMouseDown, which all call equals on it.
     */
    private String BtnType = null;
    /**
     * Unscaled design units; use getX, getY, getW, getH or getRect for screen pixels.
     */
    public int x = 0, y = 0, w = 0, h = 0;
    private String text =null;
    /**
     * Suffix that getText appends after the NLSTR lookup of text, so the suffix itself is never
     * passed through NLSTR.
     */
    public String text2 = null;
    private String name = "";
    private String tag = "";
    private int lfHeight = 0 ;
    private int lfWidth = 0 ;
    private boolean bBackgrdColor = false;
    private int backColor;
    private int crColor;
    /**
     * Second set of font metrics and colour. FillBTN falls back to the primary attributes when
     * these are absent or set to "0".
     */
    private int _lfHeight = 0 ;
    private int _lfWidth = 0 ;
    private int _crColor;
    /**
     * False until FillBTN runs; FillBTN enables the button unless the enabled attribute is exactly
     * "0".
     */
    private Boolean enabled=false;
    private boolean visible=true;
    private int maxlen=0;
    private int fontsize=0;
    /**
     * Selects the bitmap set drawn by OnDraw. 1 and 2 alternate on presses, 3 marks an unavailable
     * or badged item that OnMouseDown ignores, and 4 shares the 3 drawing branch.
     */
    private int ImgIndex = 1;
    /**
     * ImgIndex as it was at the last OnMouseDown, restored by OnMouseUp.
     */
    private int BakIndex = 1;
    private int num = 0;
    private String id = "";
    private boolean checked;

    public Rect src;
    /**
     * Dish drink flag, copied from the master dish or from the same-id btnTemp. While
     * int_NowDrinkBool is 0, a value of 1 makes chkBTN show the underdrink badge.
     */
    private int sys_drink_flg;
    /**
     * Dock offsets applied in FillBTN. OnDraw subtracts them to sample background bitmaps at the
     * undocked position.
     */
    private int m_offsetX;
    private int m_offsetY;
    /**
     * getTagString casts this to String, so it must hold a String or null.
     */
    public  Object sys_Tag = null;
    public  Rect sys_rect = null;
    /**
     * 1 only on the button chosen to display stock or drink badges for its id; others with the
     * same id get an empty bitmap3.
     */
    public int sys_rect_flg;
    /**
     * Sum of the scaled lfWidth and lfHeight, reduced by 5 when the resource size is 320x240.
     */
    private int Size;
    private int _Size;
    private String uFormat = "0";
    private String _uFormat = "0";
    public int Index;
	private String type = "";
    private String bookmark = "";
    /**
     * bitmap1 is drawn for ImgIndex 1 and for the "img" and "251" cases, bitmap2 for ImgIndex 2,
     * and bitmap3 and bitmap4 for ImgIndex 3 or 4, with bitmap4 preferred.
     */
    public  Mod_Bitmap.MyBitmap bitmap1 = new Mod_Bitmap.MyBitmap();
    public Mod_Bitmap.MyBitmap bitmap2 = new Mod_Bitmap.MyBitmap();
    public Mod_Bitmap.MyBitmap bitmap3 = new Mod_Bitmap.MyBitmap();
    public Mod_Bitmap.MyBitmap bitmap4 = new Mod_Bitmap.MyBitmap();

    public Mod_Bitmap.MyBitmap Backgroundbitmap1 = new Mod_Bitmap.MyBitmap();
    public Mod_Bitmap.MyBitmap Backgroundbitmap2 = new Mod_Bitmap.MyBitmap();
    public Mod_Bitmap.MyBitmap Backgroundbitmap3 = new Mod_Bitmap.MyBitmap();
    /**
     * Set by FillBTN for ime elements and for types "2", "3", "15", "16" and "231".
     */
    public  boolean clickException = false;

    /**
     * Leaves BtnType null, so setBtnType must be called before drawing or touch handling.
     */
    public Btn(){

    }

    public Btn(Element lanNode,String ParentType){
        this.ParentType = ParentType;
        FillBTN(lanNode,0, 0);
    }

    /**
     * The dock offsets are added to the element's x and y, unless doing so would make that
     * coordinate negative.
     */
    public Btn(Element lanNode,String ParentType,int AutoDockx,int AutoDocky){
        this.ParentType = ParentType;
        FillBTN(lanNode, AutoDockx, AutoDocky);
    }

    /**
     * Offsets arrive as strings and are parsed with Mod_Common.ToInt.
     */
    public Btn(Element lanNode,String ParentType, String AutoDockx,String AutoDocky){
        this.ParentType = ParentType;
        FillBTN(lanNode,Mod_Common.ToInt(AutoDockx), Mod_Common.ToInt(AutoDocky));
    }

    public void setImgIndex(int value){
        this.ImgIndex = value;
    }

    public int getImgIndex(){
        return this.ImgIndex;
    }
	
	public void setType(String value){
        this.type = value;
    }

    public String getType(){
        return this.type;
    }


    public void setBookmark(String value){
        this.bookmark = value;
    }

    public String getBookmark(){
        return this.bookmark;
    }

    public void setRect(String AutoDockx, String AutoDocky, String AutoDockw, String AutoDockh)
    {
        setRect(Mod_Common.ToInt(AutoDockx), Mod_Common.ToInt(AutoDocky), Mod_Common.ToInt(AutoDockw), Mod_Common.ToInt(AutoDockh));
    }

    /**
     * Stores raw design units; no scaling happens here.
     */
    public void setRect(int AutoDockx, int AutoDocky, int AutoDockw, int AutoDockh)
    {
        this.x = AutoDockx;
        this.y = AutoDocky;
        this.w = AutoDockw;
        this.h = AutoDockh;
    }

    public Rect getRect()
    {
        return getRect(0, 0);
    }

    /**
     * Each edge is scaled and rounded separately, so the width does not depend on position. For
     * example, x=100, AutoDockx=10, w=40 and RateWidth=1.5 give left 165 and right 165+60=225.
     */
    public Rect getRect(int AutoDockx, int AutoDocky)
    {
        int x = Mod_Common.ToInt((this.x + AutoDockx) * Mod_Init.RateWidth);
        int y = Mod_Common.ToInt((this.y + AutoDocky) * Mod_Init.RateHeight);
        int w = Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
        int h = Mod_Common.ToInt(this.h * Mod_Init.RateHeight);

        return new Rect(x, y, x + w, h + y);
    }

    /**
     * Addint is added after scaling, so it is in screen pixels, not design units.
     */
    public Rect getRectAddHeight(int Addint)
    {
        int x = Mod_Common.ToInt(this.x  * Mod_Init.RateWidth);
        int y = Mod_Common.ToInt(this.y * Mod_Init.RateHeight)+Addint;
        int w = Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
        int h = Mod_Common.ToInt(this.h * Mod_Init.RateHeight);

        return new Rect(x, y, x + w, h + y);
    }

    /**
     * Horizontal counterpart of getRectAddHeight: Addint is in pixels and is added to the scaled
     * x.
     */
    public Rect getRectAddWeight(int Addint)
    {
        int x = Mod_Common.ToInt(this.x  * Mod_Init.RateWidth)+Addint;
        int y = Mod_Common.ToInt(this.y * Mod_Init.RateHeight);
        int w = Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
        int h = Mod_Common.ToInt(this.h * Mod_Init.RateHeight);

        return new Rect(x, y, x + w, h + y);
    }

    /**
     * autox and autoy are used as pixel positions unscaled, and only the size is scaled. OnDraw
     * passes (0,0) to get a source rectangle at the bitmap origin.
     */
    public Rect getRectAddAll(int autox,int autoy)
    {
        int x = Mod_Common.ToInt(autox);
        int y = Mod_Common.ToInt(autoy);
        int w = Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
        int h = Mod_Common.ToInt(this.h * Mod_Init.RateHeight);

        return new Rect(x, y, x + w, h + y);
    }

    public int getX() {
        return Mod_Common.ToInt(this.x * Mod_Init.RateWidth);
    }

    public int getY() {
        return Mod_Common.ToInt(this.y * Mod_Init.RateHeight);
    }

    public int getW() {
        return Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
    }

    public int getH() {
        return Mod_Common.ToInt(this.h * Mod_Init.RateHeight );
    }

    /**
     * These mutators change unscaled design units.
     */
    public void subX(int x){ this.x -= x; }
    public void addX(int x){ this.x += x; }
    public void setX(int x){ this.x = x; }
    public void addY(int y){ this.y += y; }
    public void setY(int y){ this.y = y; }
    public void subY(int y){ this.y -= y; }
    public void setW(int w){ this.w = w; }
    public void setH(int h){ this.h = h; }

    public String getText(){
        // NLSTR is applied to text only; text2 is concatenated raw afterwards.
        return (text2==null)?Mod_Common.NLSTR(text):Mod_Common.NLSTR(text) + text2;
    }

    public String getOriText(){
        return (text==null)?"":text;
    }

    public String getText(String xmlname) {
        // Looks up the label by this button's id in the given XML, ignoring text entirely.
        return Mod_Common.MASTERNLSTR(id, xmlname);
    }

    public void setText(int text){
        setText(Mod_Common.ToString(text));
    }

    public void setText(double text){
        setText(Mod_Common.ToString(text));
    }

    public void addText(String text){
        // Only the current length is checked against maxlen before appending. maxlen 0 blocks all
        // appends, and a multi-character append can pass the limit, e.g. length 3 with maxlen 4
        // plus "12" gives 5.
        if(this.text.length()<maxlen)
            this.text += text;
    }

    public void addText(int val){
        // Treats text as a number and adds val. A negative result is rejected, e.g. "5" plus -7
        // leaves "5". With maxlen 2, "95" plus 10 gives 105, which is too long, so the text stays
        // unchanged. maxlen 0 means no digit limit.
        int i = val + Mod_Common.ToInt(this.text);
        if(i<0) return;
        if(maxlen>0 && Mod_Common.ToString(i).length() > maxlen) return;
        this.text = Mod_Common.ToString(i);
    }

    public void setText(String text){ this.text = text; }

    public void setText2(int text){ setText2(Mod_Common.ToString(text)); }

    public void setText2(String text){ this.text2 = text; }

    public void setPrice(float value){
        // Writes the formatted price into text, replacing any previous text; text2 is unaffected.
        this.text = Mod_Common.ToPrice(value);
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setTag(String tag){
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public int getLfHeight() {
        // Returns the scaled height; the stored value stays in design units.
        return Mod_Common.ToInt(this.lfHeight * Mod_Init.RateHeight);
    }

    public void setLfHeight(int lfHeight) {
        this.lfHeight = lfHeight;
    }

    public int getLfWidth() {
        return Mod_Common.ToInt(this.lfWidth * Mod_Init.RateWidth);
    }

    public void setLfWidth(int lfWidth) {
        this.lfWidth = lfWidth;
    }

    public int getCrColor() {
        return crColor;
    }

    public void setCrColor(int crColor) {
        this.crColor = crColor;
    }

    public int get_lfHeight() {
        return Mod_Common.ToInt(this._lfHeight * Mod_Init.RateHeight);
    }

    public void set_lfHeight(int _lfHeight) {
        this._lfHeight = _lfHeight;
    }

    public int get_lfWidth() {
        return Mod_Common.ToInt(this._lfWidth * Mod_Init.RateWidth);
    }

    public void set_lfWidth(int _lfWidth) {
        this._lfWidth = _lfWidth;
    }

    public int get_crColor() {
        return _crColor;
    }

    public void set_crColor(int _crColor) {
        this._crColor = _crColor;
    }


    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean bol) { enabled = bol; }

    public boolean getVisible() { return visible; }
    public void setVisible(boolean bol) { visible = bol; }

    public int getMaxlen(){
        return maxlen;
    }

    public void setMaxlen(int maxlen){
        this.maxlen = maxlen;
    }

    public int getFontsize(){
        return fontsize;
    }

    /**
     * A positive size sets height to fontsize and width to half of it in both metric sets, then
     * recomputes both sizes. For example, 20 gives lfHeight 20 and lfWidth 10, and at rates of 1.0
     * Size is 30 (25 at 320x240). Zero or negative leaves the metrics as they were.
     */
    public void setFontsize(int fontsize){
        this.fontsize = fontsize;
        if(fontsize>0) {
            int height = fontsize;
            int width = fontsize/2;
            setLfHeight(height);
            setLfWidth(width);
            // The scaled values from the getters are passed in, so Size is in screen pixels.
            setSize(getLfWidth(), getLfHeight());

            set_lfHeight(height);
            set_lfWidth(width);
            set_Size(get_lfWidth(), get_lfHeight());
        }
    }



    public void setBtnType(String value){
        this.BtnType = value;
    }

    public String getBtnType(){
        return this.BtnType;
    }

    public int getSize() {
        return Size;
    }

    public void addSize(int val) {
        Size += val;
    }

    public void setSize(int lfWidth, int lfHeight) {
        // 320x240 resources get a font size 5 smaller than the plain sum.
        if(Mod_Init.ResourceWidth == 320 && Mod_Init.ResourceHeight == 240)
            this.Size = lfWidth + lfHeight - 5;
        else this.Size = lfWidth + lfHeight;
    }

    public int get_Size() {
        return _Size;
    }

    public void set_Size(int value) {
        this._Size = value;
    }

    public void set_Size(int lfWidth, int lfHeight) {
        // Unlike setSize, no reduction is applied for the 320x240 resource size.
        this._Size = lfWidth + lfHeight ;
    }

    public String getuFormat() {
        return uFormat;
    }

    public void setuFormat(String value) {
        this.uFormat = value;
    }

    public void setuFormat(int value) { setuFormat(Mod_Common.ToString(value)); }

    public String get_uFormat() {
        return _uFormat;
    }

    public void set_uFormat(int value) { set_uFormat(Mod_Common.ToString(value)); }

    public void set_uFormat(String value) {
        this._uFormat = value;
    }

    public int getNum(){
        return num;
    }

    public void setNum(int num){
        this.num = num;
    }

    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean getChecked() {
        return this.checked;
    }

    public String getTagString() {
        return (sys_Tag == null) ? "" : (String)sys_Tag;
    }

    public void setBackgrdColor(int color){
        // Filling is enabled only through this setter; OnDraw then paints the whole rect with the
        // colour before any bitmap.
        bBackgrdColor = true;
        backColor = color;
    }

    /**
     * BtnType values are compared with equals against these constants. BtnType can also hold
     * literals such as "Background", "sListBox", "img", "staffCall_lab" or the numeric codes set
     * in FillBTN.
     */
    public class BtnTypeCode {
        public static final String Text = "txt";
        public static final String Sub = "sub";
        public static final String Link = "link";
        public static final String TBtn = "ToggleButton";
        public static final String Gif = "gif";
        public static final String Info = "sss";
        public static final String Lab = "lab";
        public static final String Btn = "btn";
        public static final String Chk = "chk";
        public static final String List = "list";
        public static final String Dish = "dish";
        public static final String Ime = "ime";
        public static final String Back = "back";
    }

    /**
     * Draw order: chkBTN refreshes state, then the optional debug outline, then the background
     * fill, then one type-specific branch, then the disabled overlay on top. The "img" branch
     * returns early and so never shows the disabled overlay.
     */
    public void OnDraw(Canvas canvas, Paint paint) {
        // Overlays below set alpha to 128, so it is reset to opaque at the start of each draw.
        if (paint.getAlpha() != 255) paint.setAlpha(255);
        chkBTN();

        if (getVisible())
        {
            if (Mod_Init.debug)
            {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GREEN);
                canvas.drawRect(getRect(), paint);
            }
            if (bBackgrdColor)
            {
                paint.setColor(backColor);
                paint.setAlpha(255);
                canvas.drawRect(getRect(), paint);
            }
            else{
                paint.setAlpha(255);
            }

            // A toggle button shows its background image only while checked.
            if(getBtnType().equals(BtnTypeCode.TBtn))
            {
                if (Backgroundbitmap2.chkBitmap() && (getChecked()))
                {
                    // The source rect is the button's rect shifted back by the dock offset. A
                    // button docked by (10,5) therefore shows the part of the background at its
                    // undocked position.
                    Mod_DrawView.drawBitmap(canvas, Backgroundbitmap2.getBitmap(), getRect(-m_offsetX, -m_offsetY), getRect(), paint);
                }
            }
            else if (getBtnType().equals("Background"))
            {
                if (Backgroundbitmap2.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, Backgroundbitmap2.getBitmap(), getRect(-m_offsetX, -m_offsetY), getRect(), paint);
                }
            }
            else if (getBtnType().equals(BtnTypeCode.Text))
            {
                if (checked)
                {
                    // The checked overlay is drawn half transparent, scaled to the button size,
                    // beneath the text.
                    paint.setAlpha(128);
                    Bitmap bitmap = Mod_Init.bmp_Checked.getBitmap(getRect().width(), getRect().height());
                    Mod_DrawView.drawBitmap(canvas, bitmap, getRect().left, getRect().top, paint);
                }
                Mod_DrawView.drawText(canvas, paint, this);
            }
            else if (getBtnType().equals(BtnTypeCode.Sub))
            {
                if (Mod_Init.bmp_Minus.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, Mod_Init.bmp_Minus.getBitmap(), getRect().left, getRect().top, paint);
                }
            }
            else if (getBtnType().equals("sListBox"))
            {
                Mod_DrawView.drawText(canvas, paint, this);
            }
            else if (getBtnType().equals("img"))
            {
                // The source is the bitmap from its origin at the button's scaled size, drawn into
                // the button's rect.
                Mod_DrawView.drawBitmap(canvas, bitmap1.getBitmap(), getRectAddAll(0, 0), getRect(), paint);
                return;
            }
            else if(type.equals("251")){
                // Builds the same origin-based source rect as getRectAddAll(0,0), but unlike "img"
                // it falls through to the disabled overlay.
                int x = 0;
                int y = 0;
                int w = Mod_Common.ToInt(this.w * Mod_Init.RateWidth);
                int h = Mod_Common.ToInt(this.h * Mod_Init.RateHeight);
                Rect rect = new Rect(x, y, x + w, h + y);
                Mod_DrawView.drawBitmap(canvas, bitmap1.getBitmap(), rect, getRect(), paint);
            }
            else if (getImgIndex() == 1)
            {
                if (bitmap1.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, bitmap1.getBitmap(), getRect().left, getRect().top, paint);
                }
                Mod_DrawView.drawText(canvas, paint, this);
            }
            else if (getImgIndex() == 2)
            {
                if (bitmap2.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, bitmap2.getBitmap(), getRect().left, getRect().top, paint);
                }
                else if(Backgroundbitmap2.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, Backgroundbitmap2.getBitmap(), this.getRect(), this.getRect(), paint);
                }
                else if (!ParentType.equals(Mod_Xml.xml_viewCustomerModeTableWait) && !ParentType.equals(Mod_Xml.xml_viewCustomerModeTable))
                {
                    paint.setAlpha(128);
                    Bitmap bitmap = Mod_Init.bmp_Checked.getBitmap(getRect().width(), getRect().height());
                    Mod_DrawView.drawBitmap(canvas, bitmap, getRect().left, getRect().top, paint);
                }
                Mod_DrawView.drawText(canvas, paint, this);
            }
            else if (getImgIndex()  == 3 || getImgIndex()  == 4)
            {
                if (bitmap4.chkBitmap())
                {
                    if(type.equals("2")){
                        Bitmap bitmap = bitmap4.getBitmap();
                        if(Mod_Bitmap.chkBitmap(bitmap)) {
                            // centre the bitmap inside the button
                            Rect btnOffset = Mod_Bitmap.getSize(bitmap);
                            // Centring offset, e.g. a 120-wide button with an 80-wide bitmap puts
                            // the image 20 pixels in from the left.
                            int left = getRect().left + (getRect().width() - btnOffset.width()) / 2;
                            int top = getRect().top + (getRect().height() - btnOffset.height()) / 2;
                            Mod_DrawView.drawBitmap(canvas, bitmap, left, top, paint);
                        }
                    }else Mod_DrawView.drawBitmap(canvas, bitmap4.getBitmap(), getRect().left, getRect().top, paint);
                }
                else if (bitmap3.chkBitmap())
                {
                    if(type.equals("2")) {
                        Bitmap bitmap = bitmap3.getBitmap();
                        if(Mod_Bitmap.chkBitmap(bitmap)) {
                            Rect btnOffset = Mod_Bitmap.getSize(bitmap);
                            int left = getRect().left + (getRect().width() - btnOffset.width()) / 2;
                            int top = getRect().top + (getRect().height() - btnOffset.height()) / 2;
                            Mod_DrawView.drawBitmap(canvas, bitmap, left, top, paint);
                        }
                    }else Mod_DrawView.drawBitmap(canvas, bitmap3.getBitmap(), getRect().left, getRect().top, paint);
                }
                else if (Backgroundbitmap3.chkBitmap())
                {
                    Mod_DrawView.drawBitmap(canvas, Backgroundbitmap3.getBitmap(), this.getRect(), this.getRect(), paint);
                }
                Mod_DrawView.drawText(canvas, paint, this);
            }
            // Drawn last so the half-transparent disabled mask covers the bitmap and text.
            if (!getEnabled())
            {
                paint.setAlpha(128);
                Bitmap bitmap = Mod_Init.bmp_Enabled.getBitmap(getRect().width(), getRect().height());
                Mod_DrawView.drawBitmap(canvas, bitmap, getRect().left, getRect().top, paint);
            }
        }
    }

    /**
     * Restores the index saved by the last OnMouseDown, undoing the press toggle.
     */
    public void OnMouseUp(){ImgIndex = BakIndex;}

    /**
     * Returns this when the press lands on an enabled, visible, interactive button, otherwise
     * null. BakIndex is saved before every check, so OnMouseUp always restores the pre-press
     * index.
     */
    public Btn OnMouseDown(MotionEvent event) {

        BakIndex = ImgIndex;
        // Labels, info lines, backgrounds and any button at ImgIndex 3 never accept presses.
        if(getBtnType().equals(BtnTypeCode.Lab))
            return null;
        else if(getBtnType().equals(BtnTypeCode.Info))
            return null;
        else if(getBtnType().equals("Background"))
            return null;
        else if(ImgIndex == 3)
            return null;
        if(!getVisible() ) return null;
        if(!getEnabled()) return null;

        // Touch coordinates are in screen pixels and are compared against the scaled rect.
        if(getRect().contains(Mod_Common.ToInt(event.getX()),Mod_Common.ToInt(event.getY()))){
            // A hit on a type 201 button is reported as no hit, and its ImgIndex is left
            // unchanged.
            if(Mod_Common.ToInt(getType())==201 || !getEnabled()) return null;
            // Toggle: 1 becomes 2, and 2 or 4 become 1.
            if (getImgIndex() == 1)
                setImgIndex(2);
            else
                setImgIndex(1);
            return this;
        }
        return null;
    }

    /**
     * The else-if chain stops at the first match, testing BtnType first, then name, then type. A
     * type "2" button named "order" therefore only gets the enabled refresh.
     */
    public void chkBTN() {
        if (getBtnType().equals(BtnTypeCode.Gif)) {
            // Odd seconds show image 1 and even seconds image 2, so the icon blinks once a second.
            // A false chkArrdish result then forces 3.
            int intTime = Mod_Common.ToInt(Mod_Common.getcurrentime(Mod_Common.DateTime.SS));
            Boolean arrdish = true;
            if (intTime % 2 == 1) this.ImgIndex = 1;
            else this.ImgIndex = 2;
            arrdish = Mod_Init.chkArrdish(this.id);
            if (!arrdish) this.ImgIndex = 3;
        } else if (getBtnType().equals(BtnTypeCode.Info)) {
            // text is reset to the resource key on every call, so the placeholders are filled
            // again with current values each frame.
            setText("FormMain/sss3");
            String text = getText();
            text = text.replace("{$table}", Mod_Common.getNowTableName());
            text = text.replace("{$staff}", Mod_Common.nowManager);
            text = text.replace("{$client}", Mod_Init.getClientID());
            // On AC power, "AC" replaces the battery percentage.
            if (Mod_Power.ACLineStatus == 1)
                text = text.replace("{$BatteryLifePercent}", "AC");
            else
                text = text.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());
            text = text.replace("{$wifi}", Mod_Common.ToString(Mod_Common.LinkSpeed) + "%");
            setText(text);
        }
        else if (getName().equals("sys_func"))
        {
            // The result is written back into text, so the placeholders are consumed on the first
            // call and later calls leave the text as it is.
            String tmpText = this.text.replace("{nowTableName}", Mod_Common.getNowTableName());
            tmpText = tmpText.replace("{nowMealName}", Mod_Common.iniMealName);
            setText(tmpText);
        }
        else if (getName().equals("sys_ordernumber"))
        {
            // Shows the current dish's quantity; with no current dish the previous text stays.
            t_dish dish = Order.getDish();
            if (dish != null)
            {
                setText(Mod_Common.ToQuantity(dish.getQuantity()));
            }
        }
        else if (getName().equals("sys_ordername"))
        {
            t_dish dish = Order.getDish();
            if (dish != null)
            {
                setText(dish.getName());
            }
        }
        else if (getName().equals("order"))
        {
            // Enabled only while the order list has at least one entry.
            if (Order.OrderList.size() > 0) setEnabled(true);
            else setEnabled(false);
        }
        else if (getName().equals("{menuMain_nowTableName}"))
        {
            setText(Mod_Common.getNowTableName());
        }
        else if (getName().equals("{FormOrder_nowTableName}"))
        {
            // Table number and table name, joined by a full-width colon.
            setText(Mod_Common.getNowTable() + "\uff1a"+ Mod_Common.getNowTableName());
        }
        else if (getBtnType().equals("staffCall_lab") && getName().equals("staffCall"))
        {
            // Label comes from the staff-call master entry with this id; it is unchanged if none
            // is found.
            t_staffCall staffcall = Mod_Master.getStaffCall(this.id);
            if (staffcall != null)
            {
                setText(staffcall.getName());
            }

        }
        else if (getType().equals("2"))
        {
            // BtnType is reset to Btn on every call, so a button stops being a Lab as soon as its
            // stock badge condition ends.
            setBtnType(BtnTypeCode.Btn);
            Mod_Struct.UNDERSTOCK ustock = Mod_CommonSpe.getUnderStock(Mod_Init.understock, id);
            // Quantities 0 to -3 select a stock badge, e.g. -2 selects understock2.bmp. Only the
            // sys_rect_flg 1 button shows it and becomes a Lab. Same-id buttons get an empty
            // bitmap3 but still move to ImgIndex 3, so none of them accepts presses.
            if (ustock != null && ustock.quantity >= -3 && ustock.quantity <= 0)
                {
                    if (sys_rect_flg == 1)
                    {
                        if (ustock.quantity == 0)
                            bitmap3.setBitmap("understock.bmp");
                        else if (ustock.quantity == -1)
                            bitmap3.setBitmap("understock1.bmp");
                        else if (ustock.quantity == -2)
                            bitmap3.setBitmap("understock2.bmp");
                        else if (ustock.quantity == -3)
                            bitmap3.setBitmap("understock3.bmp");
                        setBtnType(BtnTypeCode.Lab);
                    }
                    else
                    {
                        bitmap3.setBitmap("");
                    }
                    setImgIndex(3);
                }
            else if (sys_drink_flg == 1 && Mod_CommonSpe.int_NowDrinkBool == 0)
                {
                    if (sys_rect_flg == 1)
                    {
                        bitmap3.setBitmap("underdrink.bmp");
                    }
                    else
                    {
                        bitmap3.setBitmap("");
                    }
                    setImgIndex(3);
                }
                else
                {
                    // Once neither restriction applies, an index of 3 returns to normal; 2 and 4
                    // are left alone.
                    if (getImgIndex() == 3)
                        setImgIndex(1);
                }
        }
        else if (getType().equals("3"))
        {
            // Visible only when this id has an ordered quantity above zero and getDishattach
            // returns false.
            if (Order.QuantitySum(id) > 0 && Order.getDishattach(id) == false)
                setVisible(true);
            else
                setVisible(false);
        }
        else if (getType().equals("201"))
        {
            // Shows the quantity from QuantityNoMemoSubSum, or empty text when it is zero or
            // below.
            double num = Order.QuantityNoMemoSubSum(id);
            if (num > 0)
                setText(Mod_Common.ToQuantity(num));
            else
                setText("");
        }
        else if (getType().equals("215"))
        {
            String Name = Mod_Common.getNowTableName();
            if (Name != null)
            {
                // Like sys_func, the replacement is written back into text, consuming the
                // placeholder.
                String tmpText = getText().replace("{nowTableName}", Name);
                setText(tmpText);
            }
        }
        else if (getType().equals("231"))
        {
            // Same substitution as the info line but with a different key, staff from
            // Mod_Init.nowStaff, and no wifi value.
            setText("FormMain/sss4");
            String text = getText();
            text = text.replace("{$table}", Mod_Common.getNowTableName());
            text = text.replace("{$staff}", Mod_Init.nowStaff);
            text = text.replace("{$client}", Mod_Init.getClientID());

            if (Mod_Power.ACLineStatus == 1)
                text = text.replace("{$BatteryLifePercent}", "AC");
            else
                text = text.replace("{$BatteryLifePercent}", Mod_Power.getBatteryLifePercent());

            setText(text);
        }
    }

    /**
     * Order matters: btntype starts as the element name, is overridden by the type code, and is
     * then adjusted by later name and type rules. setFontsize runs after the lf attributes and
     * overrides them.
     */
    public void FillBTN(Element lanNode, int AutoDockx, int AutoDocky)
    {
        String btntype = lanNode.getName(), id = lanNode.attributeValue("id"), name = lanNode.attributeValue("name")
                , tag = lanNode.attributeValue("tag"), type = lanNode.attributeValue("type");
        String uFormat = lanNode.attributeValue("uFormat");
        String _uFormat = lanNode.attributeValue("_uFormat");
        String bookmark = lanNode.attributeValue("bookmark");
        String x = lanNode.attributeValue("x"), y = lanNode.attributeValue("y"), w = lanNode.attributeValue("w"), h = lanNode.attributeValue("h");
        String lfWidth = lanNode.attributeValue("lfWidth"), lfHeight = lanNode.attributeValue("lfHeight"), crColor = lanNode.attributeValue("crColor");
        String _crColor = lanNode.attributeValue("_crColor"), _lfWidth = lanNode.attributeValue("_lfWidth"), _lfHeight = lanNode.attributeValue("_lfHeight");
        String text = lanNode.attributeValue("text");
        String enabled = lanNode.attributeValue("enabled"), visible = lanNode.attributeValue("visible");
        String maxlen = lanNode.attributeValue("maxlen"), fontsize = lanNode.attributeValue("fontsize");
        String image1 = lanNode.attributeValue("image1"), image2 = lanNode.attributeValue("image2");
        backColor = Color.WHITE ;

        // Any exception is printed and swallowed, leaving the button with whatever fields were set
        // before it.
        try {
            if (btntype == null) btntype = "";
            if (id == null) id = "";
            if (name == null) name = "";
            if (tag == null) tag = "";
            if (type == null) type = "";
            if (bookmark == null) bookmark = "";
            if (x == null) x = "";
            if (y == null) y = "";
            if (w == null) w = "";
            if (h == null) h = "";
            if (lfWidth == null) lfWidth = "";
            // Missing secondary attributes inherit the primary attribute strings, as _lfHeight,
            // _crColor and _uFormat do below.
            if (_lfWidth == null) _lfWidth = lfWidth;
            if (lfHeight == null) lfHeight = "";
            if (_lfHeight == null) _lfHeight = lfHeight;
            if (crColor == null) crColor = "";
            if (_crColor == null) _crColor = crColor;
            if (uFormat == null) uFormat = "";
            if (_uFormat == null) _uFormat = uFormat;
            if (text == null) text = "";
            if (enabled == null) enabled = "";
            if (visible == null) visible = "";
            if (maxlen == null) maxlen = "";
            if (fontsize == null) fontsize = "";
            if (image1 == null) image1 = "";
            if (image2 == null) image2 = "";

            setType(type);
            // Numeric type codes override the element name as BtnType; other codes keep the
            // element name.
            if (type.equals("0")) btntype = BtnTypeCode.Link;
            else if (type.equals("1")) btntype = BtnTypeCode.Btn;
            else if (type.equals("216")) btntype = BtnTypeCode.Info;
            else if (type.equals("222")) btntype = BtnTypeCode.Lab;
            else if (type.equals("217")) btntype = "217";
            else if (type.equals("218")) btntype = "218";
            else if (type.equals("219")) btntype = "219";
            else if (type.equals("221")) btntype = "221";


            setBtnType(btntype);

            if (btntype.equals(BtnTypeCode.Ime) || type.equals("15") || type.equals("16")) this.clickException=true;
            if (uFormat.equals("")) setuFormat("0");
            else setuFormat(uFormat);

            if (_uFormat.equals("")) set_uFormat("0");
            else set_uFormat(_uFormat);

            // A dock offset that would push the coordinate below zero is dropped entirely. For
            // example, x=5 with AutoDockx=-20 stores x 5 and m_offsetX 0.
            if ((Mod_Common.ToInt(x) + AutoDockx < 0)) AutoDockx = 0;
            if ((Mod_Common.ToInt(y) + AutoDocky < 0)) AutoDocky = 0;

            m_offsetX = AutoDockx;
            m_offsetY = AutoDocky;

            setRect(Mod_Common.ToInt(x) + AutoDockx, Mod_Common.ToInt(y) + AutoDocky, Mod_Common.ToInt(w), Mod_Common.ToInt(h));

            setName(name);
            setTag(tag);
            setBookmark(bookmark);
            // setSize must follow both setters because it reads the scaled getters.
            setLfWidth(Mod_Common.ToInt(lfWidth));
            setLfHeight(Mod_Common.ToInt(lfHeight));
            setSize(getLfWidth(), getLfHeight());
            setCrColor(Mod_Common.ToColor(crColor, Color.BLACK));

            // A "0" in either secondary metric makes both fall back to the primary metrics.
            if (_lfWidth.equals("0") || _lfHeight.equals("0")){
                set_lfWidth(Mod_Common.ToInt(lfWidth));
                set_lfHeight(Mod_Common.ToInt(lfHeight));
            }else {
                set_lfWidth(Mod_Common.ToInt(_lfWidth));
                set_lfHeight(Mod_Common.ToInt(_lfHeight));
            }

            set_Size(get_lfWidth(), get_lfHeight());
            set_crColor(Mod_Common.ToColor(_crColor, Color.BLACK));

            // With no text attribute, a name containing "/" is used as the text, so getText
            // resolves it through NLSTR.
            if (text.equals("") && name.indexOf("/") >= 0) text = name;

            setText(text);
            setMaxlen(Mod_Common.ToInt(maxlen));
            setFontsize(Mod_Common.ToInt(fontsize));
            bitmap1.setBitmap(image1);
            bitmap2.setBitmap(image2);
            setId(id);
            // Missing or any value other than "0" means enabled and visible.
            setEnabled(enabled.equals("0") ? false : true);
            setVisible(visible.equals("0") ? false : true);

            // Items that chkArrdish rejects start at ImgIndex 3, so they do not respond to
            // presses.
            if (!Mod_Init.chkArrdish(this.id)) setImgIndex(3);
            else  setImgIndex(1);

            // Consecutive buttons with the same id share one badge holder: the larger area wins,
            // and an equal area keeps the earlier one. For example, 100x50 (5000) loses to 120x60
            // (7200), which takes sys_rect_flg 1 while the older one drops to 0. A new id always
            // becomes btnTemp and reads its drink flag from the master dish.
            if (type.equals("2") || tag.equals("reverse")) {
                Mod_Init.listBtnDish.add(this);
                if (Mod_Init.btnTemp != null && Mod_Init.btnTemp.id.equals(this.id)) {
                    this.sys_drink_flg = Mod_Init.btnTemp.sys_drink_flg;
                    if ((Mod_Init.btnTemp.w * Mod_Init.btnTemp.h) < (this.w * this.h)) {
                        Mod_Init.btnTemp.sys_rect_flg = 0;
                        Mod_Init.btnTemp = this;
                        this.sys_rect_flg = 1;
                    }
                } else {
                    Mod_Init.btnTemp = this;
                    this.sys_rect_flg = 1;
                    t_dish dish = Mod_Master.getDish(this.getId());
                    if(dish!=null) this.sys_drink_flg = dish.getDrink_flg();
                    else this.sys_drink_flg = 0;
                }
                if (type.equals("2")) this.clickException=true;
            } else if (type.equals("3")) {
                this.setBtnType(BtnTypeCode.Sub);
                this.clickException=true;
            } else if (type.equals("206")) {
                String dishid = this.getId();
                t_dish dish = Mod_Master.getDish(dishid);
                // Label text is the master dish name, and the button becomes a non-clickable
                // label.
                String dishname = dish.getName();
                this.setText(dishname);
                this.setBtnType(BtnTypeCode.Lab);
            }  else if (type.equals("231")) {
                this.clickException=true;
                // The name is set to the button's resolved text.
                this.name=this.getText();
            } else if (type.equals("236")) {
                String groupid = this.getId();
                t_group gro = Mod_Common.getGroup(groupid);
                String groupname = gro.getName();
                this.setText(groupname);
            }

            // A link named "restart" is handled as a plain button instead.
            if (btntype.equals(BtnTypeCode.Link) && name.equals("restart"))
                this.setBtnType(BtnTypeCode.Btn);
            else if (btntype.equals(BtnTypeCode.Link)) {
                if (name.indexOf("{") >= 0) {
                    // The {nowMenuMain} placeholder in a link target is replaced with the start
                    // menu XML name.
                    name = name.replace("{nowMenuMain}", Mod_Xml.xml_menuStart);
                    this.setName(name);
                }
            } else if (btntype.equals("ajax"))
                this.setBtnType(BtnTypeCode.TBtn);
            else if (btntype.equals("add")) {
                this.setBtnType(BtnTypeCode.Btn);
                this.setName("add");
            } else if (btntype.equals("sub")) {
                this.setBtnType(BtnTypeCode.Btn);
                this.setName("sub");
            } else if (btntype.equals(BtnTypeCode.Text)) {
                // Text inputs get a white background scaled to the button's screen size, and both
                // formats are reset to "0".
                this.bitmap1.setBitmap("white.bmp", this.getW(), this.getH());
                this.setuFormat("0");
                this.set_uFormat("0");
            } else if (btntype.equals("217")) {
                // These type codes become read-only labels showing version or update information.
                this.setText(Xml_Local.getVersion());
                this.setBtnType(BtnTypeCode.Lab);
            } else if (btntype.equals("218")) {
                this.setText(Xml_Local.update_date);
                this.setBtnType(BtnTypeCode.Lab);
            } else if (btntype.equals("219")) {
                this.setText(Xml_Local.update_oldDate);
                this.setBtnType(BtnTypeCode.Lab);
            } else if (btntype.equals("221")) {
                this.setText(Mod_Init.AppVersion);
                this.setBtnType(BtnTypeCode.Lab);
            }

            // The button is renamed to its element or type-derived name, but the checks below
            // still use the attribute name held in the local variable.
            if (ParentType.equals("OrderList")) setName(btntype);

            if(name.equals("prevPage")){
                setBtnType(BtnTypeCode.Btn);
            } else if(name.equals("nextPage")) {
                setBtnType(BtnTypeCode.Btn);
            } else if(!name.equals("endIPSet")) {
                if(name.equals("func_version")) {
                    setText(Mod_Init.AppVersion);
                } else if(name.equals("setGamenShow")) {
                    setBtnType(BtnTypeCode.Btn);
                }
            }

            // Only a literal "0" width or height hides the button; a missing attribute does not.
            if(w.equals("0") || h.equals("0")) this.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
