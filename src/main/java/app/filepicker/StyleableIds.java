package app.filepicker;

import zaltara.scientificcalculatorprofadfree.R;

/**
 * Each array keeps its ids in ascending order. Callers read results by position within an array,
 * so inserting or reordering an entry shifts every later index.
 */
public abstract class StyleableIds {
    public static final int[] attrsAlpha = {
            2130903097, 2130903098, 2130903099, 2130903149, 2130903150, 2130903151, 2130903152,
            2130903153, 2130903154, 2130903157, 2130903165, 2130903166, 2130903185, 2130903207, 2130903208, 2130903209,
            2130903210, 2130903211, 2130903217, 2130903222, 2130903247, 2130903259, 2130903273, 2130903277, 2130903278,
            2130903318, 2130903321, 2130903352, 2130903362
    };
    public static final int[] attrsBravo = {
            16842931
    };
    public static final int[] attrsCharlie = {
            16843071
    };
    /**
     * Empty: a lookup with it yields no values.
     */
    public static final int[] attrsDelta = {
    };
    public static final int[] attrsEcho = {
            2130903097, 2130903098, 2130903132, 2130903207, 2130903321, 2130903362
    };
    public static final int[] attrsFoxtrot = {
            2130903187, 2130903218
    };
    public static final int[] attrsGolf = {
            16842994, 2130903113, 2130903114, 2130903236, 2130903237, 2130903256, 2130903301,
            2130903303
    };
    public static final int[] attrsHotel = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] attrsIndia = {
            16842960, 16843161
    };
    public static final int[] attrsJuliet = {
            16843161, 16843849, 16843850, 16843851
    };
    public static final int[] attrsKilo = {
            2130903040, 2130903041
    };
    /**
     * Empty: a lookup with it yields no values.
     */
    public static final int[] attrsLima = {
    };
    public static final int[] attrsMike = {
            16843033, 2130903314, 2130903350, 2130903351
    };
    public static final int[] attrsNovember = {
            16843074, 2130903347, 2130903348, 2130903349
    };
    public static final int[] attrsOscar = {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    public static final int[] attrsPapa = {
            16842804, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903170,
            2130903171, 2130903172, 2130903173, 2130903175, 2130903176, 2130903177, 2130903178, 2130903186, 2130903190,
            2130903193, 2130903202, 2130903229, 2130903231, 2130903328, 2130903340
    };
    public static final int[] attrsQuebec = {
            16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046,
            2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056,
            2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065,
            2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074,
            2130903077, 2130903078, 2130903079, 2130903080, 2130903081, 2130903091, 2130903105, 2130903106, 2130903107,
            2130903108, 2130903109, 2130903110, 2130903115, 2130903116, 2130903128, 2130903129, 2130903136, 2130903137,
            2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145, 2130903155,
            2130903161, 2130903162, 2130903163, 2130903167, 2130903169, 2130903180, 2130903181, 2130903182, 2130903183,
            2130903184, 2130903209, 2130903216, 2130903232, 2130903233, 2130903234, 2130903235, 2130903238, 2130903239,
            2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903268, 2130903269,
            2130903270, 2130903272, 2130903274, 2130903282, 2130903283, 2130903284, 2130903285, 2130903289, 2130903293,
            2130903294, 2130903295, 2130903311, 2130903312, 2130903325, 2130903329, 2130903330, 2130903331, 2130903332,
            2130903333, 2130903334, 2130903335, 2130903336, 2130903338, 2130903339, 2130903366, 2130903367, 2130903368,
            2130903369, 2130903379, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387,
            2130903388, 2130903389, 2130903390
    };
    public static final int[] attrsRomeo = {
            2130903121
    };
    public static final int[] attrsSierra = {
            2130903089, 2130903090, 2130903164
    };
    public static final int[] attrsTango = {
            2130903084
    };
    public static final int[] attrsUniform = {
            2130903281, 2130903296
    };
    public static final int[] attrsVictor = {
            16843016, 2130903125, 2130903126, 2130903127
    };
    /**
     * Same entries as AttrIds.ratioAttrs; a change to one should be made to the other.
     */
    public static final int[] attrsWhiskey = {
            16843173, 16843551, 16844359, 2130903085, 2130903228
    };
    public static final int[] attrsXray = {
            16843015, 2130903111, 2130903119, 2130903120
    };
    public static final int[] attrsYankee = {
            2130903221
    };
    public static final int[] attrsZulu = {
            2130903156
    };
    public static final int[] attrsAmber = {
            16842901, 16842904, 16843087, 2130903146, 2130903211
    };
    public static final int[] attrsBasil = {
            2130903087, 2130903088, 2130903103, 2130903135, 2130903174, 2130903204, 2130903310,
            2130903343
    };
    public static final int[] attrsCedar = {
            2130903188
    };
    /**
     * Same entries as AttrIds.colorAttrs.
     */
    public static final int[] attrsDusk = {
            2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199, 2130903200
    };
    /**
     * Same entries as AttrIds.sizeAttrs.
     */
    public static final int[] attrsEmber = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903192, 2130903201, 2130903202,
            2130903203, 2130903374
    };
    /**
     * Same entries as AttrIds.paddingAttrs.
     */
    public static final int[] attrsFern = {
            16842755, 16842960, 16842961
    };
    /**
     * Same entries as AttrIds.dimensionAttrs.
     */
    public static final int[] attrsGlade = {
            16842755, 16842961
    };
    /**
     * Same entries as AttrIds.textAppearanceAttrs.
     */
    public static final int[] attrsHaze = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051
    };
    /**
     * Same entries as AttrIds.orientationAttrs.
     */
    public static final int[] attrsIvy = {
            16843173, 16844052
    };
    public static final int[] attrsJade = {
            16842901, 16842904, 16843087, 2130903104
    };
    public static final int[] attrsKelp = {
            2130903223, 2130903224, 2130903225, 2130903226, 2130903227
    };
    public static final int[] attrsLoam = {
            R.attr.isScientific
    };
    public static final int[] attrsMoss = {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130903166, 2130903168, 2130903252,
            2130903298
    };
    public static final int[] attrsNutmeg = {
            16842931, 16842996, 16842997, 16843137
    };
    public static final int[] attrsOpal = {
            16843436, 16843437
    };
    public static final int[] attrsPine = {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    public static final int[] attrsQuartz = {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903076, 2130903086,
            2130903148, 2130903212, 2130903213, 2130903262, 2130903297, 2130903370
    };
    public static final int[] attrsRidge = {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903276,
            2130903316
    };
    public static final int[] attrsSage = {
            2130903261
    };
    public static final int[] attrsTeal = {
            16842901, 16842904, 2130903271
    };
    public static final int[] attrsUmber = {
            16843126, 16843465, 2130903263
    };
    public static final int[] attrsViolet = {
            2130903315
    };
    public static final int[] attrsWren = {
            2130903264, 2130903267
    };
    public static final int[] attrsXeric = {
            16843130, 2130903122, 2130903189, 2130903191, 2130903286, 2130903299
    };
    public static final int[] attrsYarrow = {
            16842970, 16843039, 16843296, 16843364, 2130903131, 2130903147, 2130903158,
            2130903205, 2130903214, 2130903230, 2130903279, 2130903280, 2130903287, 2130903288, 2130903317, 2130903322,
            2130903380
    };
    public static final int[] attrsZinc = {
            2130903375
    };
    public static final int[] attrsAmethyst = {
            2130903306, 2130903307
    };
    public static final int[] attrsBeryl = {
            2130903337, 2130903359
    };
    public static final int[] attrsCoral = {
            2130903159, 2130903160, 2130903211
    };
    public static final int[] attrsDiamond = {
            2130903082, 2130903290, 2130903291, 2130903292
    };
    public static final int[] attrsEmerald = {
            2130903123, 2130903124, 2130903130, 2130903251, 2130903255, 2130903309, 2130903376
    };
    public static final int[] attrsFlint = {
            2130903275, 2130903304
    };
    public static final int[] attrsGarnet = {
            2130903308, 2130903377, 2130903378
    };
    public static final int[] attrsHematite = {
            2130903102, 2130903215, 2130903352, 2130903363
    };
    public static final int[] attrsIolite = {
            2130903220, 2130903365
    };
    public static final int[] attrsJasper = {
            R.attr.buttonText, R.attr.buttonTextSize
    };
    public static final int[] attrsKunzite = {
            16843033
    };
    public static final int[] attrsLapis = {
            R.attr.alignment, R.attr.startX, R.attr.simpleText, R.attr.simpleTextSize
    };
    public static final int[] attrsMarble = {
            16842901, R.attr.maxValue, R.attr.minValue, R.attr.sliderTitle, R.attr.sliderTextColor
    };
    public static final int[] attrsNickel = {
            16842930, 16843126, 16843131, 16843362, 2130903273
    };
    /**
     * Same entries as attrsHotel.
     */
    public static final int[] attrsOnyx = {
            16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    public static final int[] attrsPeridot = {
            16843161
    };
    public static final int[] attrsQuartzite = {
            16843044, 16843045, 16843074, 2130903300, 2130903313, 2130903323, 2130903324,
            2130903326, 2130903344, 2130903345, 2130903346, 2130903371, 2130903372, 2130903373
    };
    public static final int[] attrsRuby = {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130903193, 2130903202, 2130903328, 2130903340
    };
    public static final int[] attrsSapphire = {
            16842901, 16842904, 16843087
    };
    public static final int[] attrsTopaz = {
            16842927, 16843072, 2130903112, 2130903133, 2130903134, 2130903149, 2130903150,
            2130903151, 2130903152, 2130903153, 2130903154, 2130903247, 2130903248, 2130903249, 2130903253, 2130903257,
            2130903258, 2130903273, 2130903318, 2130903319, 2130903320, 2130903352, 2130903353, 2130903354, 2130903355,
            2130903356, 2130903357, 2130903358, 2130903360, 2130903361
    };
    public static final int[] attrsUrchin = {
            16842752, 16842970, 2130903265, 2130903266, 2130903342
    };
    public static final int[] attrsVerdite = {
            16842964, 2130903100, 2130903101
    };
    public static final int[] attrsWillow = {
            16842960, 16842994, 16842995
    };
    public static final int[] ARROW_VIEW = {
            R.attr.arrowColor, R.attr.arrowWidth, R.attr.arrowDirection
    };
    public static final int[] numberPad = {
            R.attr.layoutStyle
    };
    public static final int[] answersTitle = {
            R.attr.answersTitleText, R.attr.answersTextColor
    };
    public static final int[] settingsItemAttrs = {
            R.attr.itemTextColor, R.attr.itemTitle
    };
    public static final int[] areaSelectorButtonAttrs = {
            R.attr.selectorIcon
    };
    public static final int[] cursorMoveButtonAttrs = {
            R.attr.moveType
    };
}
