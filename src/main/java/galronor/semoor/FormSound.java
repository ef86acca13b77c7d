/*
 * Shows a volume dialog that BascLayout builds from "fvMaintenance_sound_volume.xml". Buttons
 * named dialog.Volume1 to dialog.Volume3 set levels 0 to 2, and dialog.cancel closes the dialog. A
 * new level is stored in Mod_Common.SoundLevel, saved to the local XML under "SoundLevel", and
 * shown again on the VolumeShow button.
 */
package galronor.semoor;

import android.os.Bundle;
import android.widget.LinearLayout;

import galronor.common.Mod_Common;
import galronor.common.Mod_Init;
import galronor.common.Mod_Interface;
import galronor.common.Xml_Local;
import galronor.model.Btn;

import org.dom4j.Element;

/**
 *  Set sound volume
 */
public class FormSound extends BascActivity  {
    private Btn VolumeShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Mod_Init.g_FormSound = this;

        // The listener has to be in place before LoadXml runs, because onAddBtn, called while the
        // XML is parsed, is the only place VolumeShow is captured.
        LayoutMain = new BascLayout (this, new Mod_Interface.OnLayoutListener() {
            @Override
            public void onTouchBtnUp(Btn btn){
                String objName = btn.getName();
                if(objName.equals("dialog.cancel")){//xml set volume cancel button
                    finish();
                }else if(objName.equals("dialog.Volume1")){//xml set volume button
                    setSoundLevel(0);
                }else if(objName.equals("dialog.Volume2")){//xml set volume button
                    setSoundLevel(1);
                }else if(objName.equals("dialog.Volume3")){//xml set volume button
                    setSoundLevel(2);
                }
            }
            @Override
            public void onTouchBtnDown(Btn btn) {
            }
            @Override
            public void onScrollTo() {
            }
            @Override
            public void onParseXmlPage(String name, Element elementPage,
                                       LinearLayout group, int left, int top) {

            }
            @Override
            public void onAddBtn(Element elementPage, Btn btn) {
                String objNameStr = btn.getName();
                if(objNameStr.equals("VolumeShow")){
                    // VolumeShow is assigned only when the XML contains a button with this name,
                    // and LoadData writes to it.
                    VolumeShow = btn;

                }
            }
        });
        setContentView(LayoutMain);
        LayoutMain.LoadXml("fvMaintenance_sound_volume.xml");
        // Called after LoadXml so that VolumeShow has already been captured.
        LoadData();
    }
    private void LoadData(){
        //show the current volume level
        if(Mod_Common.SoundLevel == 0){
            VolumeShow.setText("VolumeSet/Volume1");
        }
        else if(Mod_Common.SoundLevel == 1) {
            VolumeShow.setText("VolumeSet/Volume2");
        }else if(Mod_Common.SoundLevel == 2) {
            VolumeShow.setText("VolumeSet/Volume3");
        }
        // Redraws the layout so the new label appears.
        LayoutMain.MyInvalidate();
    }
    private void setSoundLevel(int val) {

        // Choosing the current level does nothing, not even a write. For example, at level 1,
        // Volume2 is ignored, while Volume3 stores 2, saves it and shows "VolumeSet/Volume3".
        if(Mod_Common.SoundLevel != val){
            Mod_Common.SoundLevel = val;
            Xml_Local.WriteLocalXml("SoundLevel", Mod_Common.SoundLevel);
            LoadData();
        }

    }
}
