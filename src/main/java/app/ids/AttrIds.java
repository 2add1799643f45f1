package app.ids;

public abstract class AttrIds {
    /**
     * Positions within the arrays below; each must stay below the length of the array it indexes.
     */
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int zeroSlot = 0;
    public static final int oneSlot = 1;
    /**
     * Same entries as StyleableIds.attrsWhiskey; the other arrays here likewise match attrsDusk,
     * attrsEmber, attrsFern, attrsGlade, attrsHaze and attrsIvy.
     */
    public static final int[] ratioAttrs = {
            16843173, 16843551, 16844359, 2130903085, 2130903228
    };
    public static final int[] colorAttrs = {
            2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199, 2130903200
    };
    public static final int[] sizeAttrs = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903192, 2130903201, 2130903202, 2130903203,
            2130903374
    };
    public static final int[] paddingAttrs = {
            16842755, 16842960, 16842961
    };
    public static final int[] dimensionAttrs = {
            16842755, 16842961
    };
    public static final int[] textAppearanceAttrs = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051
    };
    public static final int[] orientationAttrs = {
            16843173, 16844052
    };
}
