/*
 * Parses the floor_list array of a JSON reply into t_floor records held in the shared
 * Mod_Master.Floorgroup list. Returns false when a required field is missing or malformed, or when
 * the list ends up empty.
 */
package galronor.master;

import galronor.common.Mod_File;
import galronor.common.Mod_Master;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class t_floor {

	public String floor_cd = "";

	public String floor_name = "";
	
	public static boolean getFloorData(JSONObject json){
		boolean bRet = true;
		try {
			JSONArray json_array = json.getJSONArray("floor_list");
			Mod_File.WriteLog("floor_list.length():  " + json_array.length());
			
			// The list is cleared only after floor_list is found, so an error in a later entry
			// leaves just the floors read before it.
			Mod_Master.Floorgroup.clear();
			
			for (int i=0; i < json_array.length(); i++) {
				JSONObject node = json_array.getJSONObject(i);
				
				t_floor data =new t_floor();
				data.floor_cd       = node.getString("floor_cd");
				data.floor_name        = node.getString("floor_name");
				
				Mod_Master.Floorgroup.add(data);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			bRet = false;
		}
		
		if(Mod_Master.Floorgroup.size() == 0){
			bRet = false;
		}
		
		return bRet;
	}
}
