/*
 * Holds an area's id, name and optional extra info, fixed at construction and read back only
 * through getters.
 */
package ezy.milkypro.models;

public class AreaModel {

    private String AREA_ID, AREANAME,extraInfo;

    /**
     * Leaves extraInfo null, so getExtraInfo returns null for areas built this way.
     */
    public AreaModel(String area_id, String areaname){
        AREA_ID =area_id;
        AREANAME=areaname;
    }
    public AreaModel(String area_id, String areaname,String info){
        AREA_ID =area_id;
        AREANAME=areaname;
        extraInfo=info;
    }
    public String getAreaId()
    {
        return AREA_ID;
    }
    public String getAreaName()
    {
        return AREANAME;
    }
    public String getExtraInfo()
    {
        return extraInfo;
    }
}
