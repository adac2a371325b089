/*
 * Holds int identifiers for the app's views and related layout values as static final fields, one
 * per name, with no methods. Taken together the values form one unbroken run from 2131230720 to
 * 2131231064, 345 numbers for 345 fields, rising by one in the character order of the names,
 * upper-case names first. Most fields have initializers and are compile-time constants; 22 are
 * blank finals filled in by the static block at the end, so those are read at run time while the
 * others are copied into any class compiled against them.
 */
package app.ui;

/**
 * Static class with entries for viewIds of some views in the app.
 */
public final class ViewIds {
  /**
   * The lower-case run starts here at 2131230730, one past SYM at 2131230729, because the
   * upper-case names declared near the end sort before every lower-case name and hold the ten
   * lowest values.
   */
  public static final int accelerate = 2131230730;
  public static final int accessibility_action_clickable_span = 2131230731;
  /**
   * The numbered actions follow character order, not numeric order: _0, _1, _10 through _19, then
   * _2, so accessibility_custom_action_2 gets 2131230744, eleven past _1 at 2131230733.
   */
  public static final int accessibility_custom_action_0 = 2131230732;
  public static final int accessibility_custom_action_1 = 2131230733;
  public static final int accessibility_custom_action_10 = 2131230734;
  public static final int accessibility_custom_action_11 = 2131230735;
  public static final int accessibility_custom_action_12 = 2131230736;
  public static final int accessibility_custom_action_13 = 2131230737;
  public static final int accessibility_custom_action_14 = 2131230738;
  public static final int accessibility_custom_action_15 = 2131230739;
  public static final int accessibility_custom_action_16 = 2131230740;
  public static final int accessibility_custom_action_17 = 2131230741;
  public static final int accessibility_custom_action_18 = 2131230742;
  public static final int accessibility_custom_action_19 = 2131230743;
  public static final int accessibility_custom_action_2 = 2131230744;
  public static final int accessibility_custom_action_20 = 2131230745;
  public static final int accessibility_custom_action_21 = 2131230746;
  public static final int accessibility_custom_action_22 = 2131230747;
  public static final int accessibility_custom_action_23 = 2131230748;
  public static final int accessibility_custom_action_24 = 2131230749;
  public static final int accessibility_custom_action_25 = 2131230750;
  public static final int accessibility_custom_action_26 = 2131230751;
  public static final int accessibility_custom_action_27 = 2131230752;
  public static final int accessibility_custom_action_28 = 2131230753;
  public static final int accessibility_custom_action_29 = 2131230754;
  /**
   * Same pattern: _3 follows _29 and _4 follows _31, since the digits after the shared prefix are
   * compared one character at a time.
   */
  public static final int accessibility_custom_action_3 = 2131230755;
  public static final int accessibility_custom_action_30 = 2131230756;
  public static final int accessibility_custom_action_31 = 2131230757;
  public static final int accessibility_custom_action_4 = 2131230758;
  public static final int accessibility_custom_action_5 = 2131230759;
  public static final int accessibility_custom_action_6 = 2131230760;
  public static final int accessibility_custom_action_7 = 2131230761;
  public static final int accessibility_custom_action_8 = 2131230762;
  public static final int accessibility_custom_action_9 = 2131230763;
  /**
   * action_bar (2131230764) follows the accessibility names because their third letters, c and t,
   * already decide the order.
   */
  public static final int action_bar = 2131230764;
  public static final int action_bar_activity_content = 2131230765;
  public static final int action_bar_container = 2131230766;
  public static final int action_bar_root = 2131230767;
  public static final int action_bar_spinner = 2131230768;
  public static final int action_bar_subtitle = 2131230769;
  public static final int action_bar_title = 2131230770;
  public static final int action_container = 2131230771;
  public static final int action_context_bar = 2131230772;
  public static final int action_divider = 2131230773;
  public static final int action_image = 2131230774;
  public static final int action_menu_divider = 2131230775;
  public static final int action_menu_presenter = 2131230776;
  public static final int action_mode_bar = 2131230777;
  public static final int action_mode_bar_stub = 2131230778;
  public static final int action_mode_close_button = 2131230779;
  public static final int action_text = 2131230780;
  /**
   * actions (2131230781) comes after action_text because the underscore, code 95, sorts before the
   * letter s.
   */
  public static final int actions = 2131230781;
  public static final int activity_chooser_view_content = 2131230782;
  /**
   * Blank final with no initializer; the static block assigns 2131230783, the step between
   * activity_chooser_view_content at 2131230782 and add at 2131230784. Not being a constant
   * expression, it cannot serve as a switch case label, and it is read from this class at run time
   * rather than copied into callers.
   */
  public static final int adView;
  /**
   * add follows adView because upper-case V sorts before lower-case d.
   */
  public static final int add = 2131230784;
  public static final int adjust_height = 2131230785;
  public static final int adjust_width = 2131230786;
  public static final int alertTitle = 2131230787;
  public static final int aligned = 2131230788;
  public static final int all = 2131230789;
  public static final int always = 2131230790;
  public static final int animateToEnd = 2131230791;
  public static final int animateToStart = 2131230792;
  public static final int asConfigured = 2131230793;
  public static final int async = 2131230794;
  public static final int auto = 2131230795;
  public static final int autoComplete = 2131230796;
  public static final int autoCompleteToEnd = 2131230797;
  public static final int autoCompleteToStart = 2131230798;
  public static final int barrier = 2131230799;
  public static final int baseline = 2131230800;
  /**
   * beginOnFirstDraw precedes beginning at 2131230802 because upper-case O sorts before lower-case
   * n.
   */
  public static final int beginOnFirstDraw = 2131230801;
  public static final int beginning = 2131230802;
  public static final int blocking = 2131230803;
  public static final int bottom = 2131230804;
  public static final int bounce = 2131230805;
  public static final int browser_actions_header_text = 2131230806;
  public static final int browser_actions_menu_item_icon = 2131230807;
  public static final int browser_actions_menu_item_text = 2131230808;
  public static final int browser_actions_menu_items = 2131230809;
  public static final int browser_actions_menu_view = 2131230810;
  /**
   * brushButton and brushSizeSelector are blank finals set in the static block to 2131230811 and
   * 2131230812, right after browser_actions_menu_view at 2131230810.
   */
  public static final int brushButton;
  public static final int brushSizeSelector;
  /**
   * The four grid buttons are blank finals too, set to 2131230813 through 2131230816 in the static
   * block.
   */
  public static final int button1x1;
  public static final int button2x2;
  public static final int button3x3;
  public static final int button4x4;
  /**
   * buttonPanel resumes the initialized run at 2131230817 and follows button4x4 because upper-case
   * P, code 80, sorts after the digit 4, code 52.
   */
  public static final int buttonPanel = 2131230817;
  public static final int buyPro = 2131230818;
  public static final int cache_measures = 2131230819;
  public static final int center = 2131230820;
  public static final int center_horizontal = 2131230821;
  public static final int center_vertical = 2131230822;
  public static final int chain = 2131230823;
  public static final int chains = 2131230824;
  public static final int checkbox = 2131230825;
  public static final int checked = 2131230826;
  public static final int chronometer = 2131230827;
  public static final int clip_horizontal = 2131230828;
  public static final int clip_vertical = 2131230829;
  public static final int collapseActionView = 2131230830;
  /**
   * colorButton, set to 2131230831 in the static block, sorts before colorImageButton1 at
   * 2131230832 because B precedes I.
   */
  public static final int colorButton;
  public static final int colorImageButton1 = 2131230832;
  public static final int colorImageButton2 = 2131230833;
  public static final int content = 2131230834;
  public static final int contentPanel = 2131230835;
  public static final int cos = 2131230836;
  public static final int custom = 2131230837;
  public static final int customPanel = 2131230838;
  public static final int dark = 2131230839;
  public static final int darkBackground = 2131230840;
  public static final int decelerate = 2131230841;
  public static final int decelerateAndComplete = 2131230842;
  public static final int decor_content_parent = 2131230843;
  public static final int default_activity_button = 2131230844;
  public static final int delete = 2131230845;
  public static final int deleteFile = 2131230846;
  public static final int deltaRelative = 2131230847;
  public static final int dependency_ordering = 2131230848;
  public static final int dialog_button = 2131230849;
  public static final int dimensions = 2131230850;
  public static final int direct = 2131230851;
  public static final int disableHome = 2131230852;
  public static final int disablePostScroll = 2131230853;
  public static final int disableScroll = 2131230854;
  public static final int done = 2131230855;
  public static final int dragDown = 2131230856;
  public static final int dragEnd = 2131230857;
  public static final int dragLeft = 2131230858;
  public static final int dragRight = 2131230859;
  public static final int dragStart = 2131230860;
  public static final int dragUp = 2131230861;
  /**
   * drawingView and drawingsView take 2131230862 and 2131230863 from the static block; the
   * upper-case V of drawingView sorts before the s of drawingsView.
   */
  public static final int drawingView;
  public static final int drawingsView;
  public static final int easeIn = 2131230864;
  public static final int easeInOut = 2131230865;
  public static final int easeOut = 2131230866;
  public static final int editText0 = 2131230867;
  public static final int editText1 = 2131230868;
  public static final int editText2 = 2131230869;
  public static final int editText3 = 2131230870;
  public static final int editText4 = 2131230871;
  public static final int editTextName = 2131230872;
  public static final int edit_query = 2131230873;
  public static final int end = 2131230874;
  /**
   * eraserButton and eraserSizeSelector are set in the static block to 2131230875 and 2131230876.
   */
  public static final int eraserButton;
  public static final int eraserSizeSelector;
  /**
   * expand_activities_button precedes expanded_menu because the underscore, code 95, sorts before
   * e, code 101.
   */
  public static final int expand_activities_button = 2131230877;
  public static final int expanded_menu = 2131230878;
  public static final int export = 2131230879;
  public static final int fill = 2131230880;
  /**
   * fillButton (2131230881) sits between fill and fill_horizontal because upper-case B sorts
   * before the underscore.
   */
  public static final int fillButton;
  public static final int fill_horizontal = 2131230882;
  public static final int fill_vertical = 2131230883;
  public static final int flip = 2131230884;
  public static final int forever = 2131230885;
  public static final int fragment_container_view_tag = 2131230886;
  public static final int gone = 2131230887;
  public static final int graph = 2131230888;
  public static final int graph_wrap = 2131230889;
  public static final int grid = 2131230890;
  public static final int group_divider = 2131230891;
  public static final int grouping = 2131230892;
  /**
   * groups follows grouping at 2131230893, since i sorts before s at the sixth letter.
   */
  public static final int groups = 2131230893;
  public static final int heightEditText = 2131230894;
  public static final int home = 2131230895;
  public static final int homeAsUp = 2131230896;
  public static final int honorRequest = 2131230897;
  public static final int icon = 2131230898;
  public static final int icon_frame = 2131230899;
  public static final int icon_group = 2131230900;
  public static final int icon_only = 2131230901;
  public static final int ifRoom = 2131230902;
  public static final int ignore = 2131230903;
  public static final int ignoreRequest = 2131230904;
  public static final int image = 2131230905;
  public static final int importFile = 2131230906;
  public static final int info = 2131230907;
  public static final int invisible = 2131230908;
  public static final int italic = 2131230909;
  public static final int item_touch_helper_previous_elevation = 2131230910;
  public static final int jumpToEnd = 2131230911;
  public static final int jumpToStart = 2131230912;
  public static final int keepAspectRatioCheckBox = 2131230913;
  public static final int layout = 2131230914;
  public static final int left = 2131230915;
  public static final int license = 2131230916;
  /**
   * license_activity_scrollview and license_activity_textview first differ at s versus t, giving
   * 2131230917 and 2131230918.
   */
  public static final int license_activity_scrollview = 2131230917;
  public static final int license_activity_textview = 2131230918;
  public static final int license_list = 2131230919;
  public static final int light = 2131230920;
  /**
   * line3 follows line1 directly, 2131230921 then 2131230922, since no name falls between them.
   */
  public static final int line1 = 2131230921;
  public static final int line3 = 2131230922;
  /**
   * lineButton and lineWidthSelector (2131230923 and 2131230924) come before linear because
   * upper-case letters sort before lower-case a.
   */
  public static final int lineButton;
  public static final int lineWidthSelector;
  public static final int linear = 2131230925;
  public static final int linearLayout1 = 2131230926;
  public static final int linearLayout2 = 2131230927;
  public static final int linearLayout3 = 2131230928;
  public static final int linearLayout4 = 2131230929;
  public static final int listMode = 2131230930;
  public static final int list_item = 2131230931;
  public static final int message = 2131230932;
  public static final int middle = 2131230933;
  /**
   * moreButton gets 2131230934 from the static block, filling the step between middle and
   * motion_base.
   */
  public static final int moreButton;
  public static final int motion_base = 2131230935;
  public static final int multiply = 2131230936;
  public static final int never = 2131230937;
  public static final int newFile = 2131230938;
  /**
   * no_licenses_text precedes none because the underscore sorts before n.
   */
  public static final int no_licenses_text = 2131230939;
  public static final int none = 2131230940;
  public static final int normal = 2131230941;
  public static final int notification_background = 2131230942;
  public static final int notification_main_column = 2131230943;
  public static final int notification_main_column_container = 2131230944;
  public static final int off = 2131230945;
  public static final int on = 2131230946;
  public static final int packed = 2131230947;
  /**
   * panButton, 2131230948, fills the step between packed and parent.
   */
  public static final int panButton;
  public static final int parent = 2131230949;
  public static final int parentPanel = 2131230950;
  public static final int parentRelative = 2131230951;
  public static final int path = 2131230952;
  public static final int pathRelative = 2131230953;
  public static final int percent = 2131230954;
  /**
   * pipetteButton gets 2131230955 from the static block, between percent at 2131230954 and
   * position at 2131230956.
   */
  public static final int pipetteButton;
  public static final int position = 2131230956;
  public static final int postLayout = 2131230957;
  /**
   * primaryToolbar, 2131230958, falls between postLayout and progress_circular.
   */
  public static final int primaryToolbar;
  public static final int progress_circular = 2131230959;
  public static final int progress_horizontal = 2131230960;
  public static final int radio = 2131230961;
  public static final int ratio = 2131230962;
  public static final int rectangles = 2131230963;
  public static final int recycler_view = 2131230964;
  /**
   * redoButton, 2131230965, fills the step between recycler_view and renameFile.
   */
  public static final int redoButton;
  public static final int renameFile = 2131230966;
  public static final int replaceColor = 2131230967;
  public static final int reverseSawtooth = 2131230968;
  public static final int right = 2131230969;
  public static final int right_icon = 2131230970;
  public static final int right_side = 2131230971;
  public static final int save = 2131230972;
  public static final int sawtooth = 2131230973;
  public static final int scaleToFit = 2131230974;
  public static final int screen = 2131230975;
  public static final int scrollIndicatorDown = 2131230976;
  public static final int scrollIndicatorUp = 2131230977;
  public static final int scrollView = 2131230978;
  public static final int search_badge = 2131230979;
  public static final int search_bar = 2131230980;
  public static final int search_button = 2131230981;
  public static final int search_close_btn = 2131230982;
  public static final int search_edit_frame = 2131230983;
  public static final int search_go_btn = 2131230984;
  public static final int search_mag_icon = 2131230985;
  public static final int search_plate = 2131230986;
  public static final int search_src_text = 2131230987;
  public static final int search_voice_btn = 2131230988;
  /**
   * secondaryToolbar, 2131230989, fills the step between search_voice_btn and seekBar1.
   */
  public static final int secondaryToolbar;
  /**
   * seekBar1 to seekBar4 precede seekbar at 2131230994 because upper-case B sorts before
   * lower-case b.
   */
  public static final int seekBar1 = 2131230990;
  public static final int seekBar2 = 2131230991;
  public static final int seekBar3 = 2131230992;
  public static final int seekBar4 = 2131230993;
  public static final int seekbar = 2131230994;
  public static final int seekbar_value = 2131230995;
  public static final int select_dialog_listview = 2131230996;
  public static final int settings = 2131230997;
  public static final int share = 2131230998;
  public static final int shareFile = 2131230999;
  public static final int shortcut = 2131231000;
  public static final int showCustom = 2131231001;
  public static final int showHome = 2131231002;
  public static final int showTitle = 2131231003;
  public static final int sin = 2131231004;
  public static final int spacer = 2131231005;
  public static final int spinner = 2131231006;
  public static final int spline = 2131231007;
  public static final int split_action_bar = 2131231008;
  public static final int spread = 2131231009;
  public static final int spread_inside = 2131231010;
  public static final int square = 2131231011;
  public static final int src_atop = 2131231012;
  public static final int src_in = 2131231013;
  public static final int src_over = 2131231014;
  public static final int standard = 2131231015;
  public static final int start = 2131231016;
  public static final int startHorizontal = 2131231017;
  public static final int startVertical = 2131231018;
  public static final int staticLayout = 2131231019;
  public static final int staticPostLayout = 2131231020;
  public static final int stop = 2131231021;
  public static final int submenuarrow = 2131231022;
  public static final int submit_area = 2131231023;
  public static final int switchWidget = 2131231024;
  /**
   * tabMode follows switchWidget and begins the names starting with t at 2131231025.
   */
  public static final int tabMode = 2131231025;
  /**
   * The tag_ names run from 2131231026 through 2131231033, ordered by the text after the shared
   * prefix.
   */
  public static final int tag_accessibility_actions = 2131231026;
  public static final int tag_accessibility_clickable_spans = 2131231027;
  public static final int tag_accessibility_heading = 2131231028;
  public static final int tag_accessibility_pane_title = 2131231029;
  public static final int tag_screen_reader_focusable = 2131231030;
  public static final int tag_transition_group = 2131231031;
  public static final int tag_unhandled_key_event_manager = 2131231032;
  public static final int tag_unhandled_key_listeners = 2131231033;
  public static final int text = 2131231034;
  /**
   * text2 at 2131231035 precedes textSpacerNoButtons because the digit 2 sorts before upper-case
   * S.
   */
  public static final int text2 = 2131231035;
  public static final int textSpacerNoButtons = 2131231036;
  public static final int textSpacerNoTitle = 2131231037;
  public static final int textView2 = 2131231038;
  public static final int textView3 = 2131231039;
  public static final int thumbnailImageView = 2131231040;
  public static final int time = 2131231041;
  /**
   * title_template comes last of the title names at 2131231045, since the underscore sorts after
   * upper-case letters.
   */
  public static final int title = 2131231042;
  public static final int titleDividerNoCustom = 2131231043;
  public static final int titleTextView = 2131231044;
  public static final int title_template = 2131231045;
  public static final int toggle = 2131231046;
  public static final int top = 2131231047;
  public static final int topPanel = 2131231048;
  public static final int transitionToEnd = 2131231049;
  public static final int transitionToStart = 2131231050;
  public static final int transparency = 2131231051;
  public static final int triangle = 2131231052;
  public static final int unchecked = 2131231053;
  /**
   * undoButton, 2131231054, is the last blank final, filling the step between unchecked and
   * uniform.
   */
  public static final int undoButton;
  public static final int uniform = 2131231055;
  public static final int up = 2131231056;
  public static final int useLogo = 2131231057;
  public static final int visible = 2131231058;
  public static final int visible_removing_fragment_view_tag = 2131231059;
  public static final int wide = 2131231060;
  public static final int widthEditText = 2131231061;
  public static final int withText = 2131231062;
  public static final int wrap = 2131231063;
  /**
   * wrap_content holds the highest value, 2131231064; the upper-case fields declared after it hold
   * the lowest values instead.
   */
  public static final int wrap_content = 2131231064;

  /**
   * The upper-case names take 2131230720 through 2131230729, the bottom of the run, although they
   * are declared last; declaration order has no effect here because each value comes from its own
   * initializer.
   */
  public static final int ALT = 2131230720;
  public static final int CTRL = 2131230721;
  public static final int FUNCTION = 2131230722;
  public static final int META = 2131230723;
  public static final int NO_DEBUG = 2131230724;
  public static final int SHIFT = 2131230725;
  public static final int SHOW_ALL = 2131230726;
  public static final int SHOW_PATH = 2131230727;
  public static final int SHOW_PROGRESS = 2131230728;
  /**
   * SYM at 2131230729 is one below accelerate at 2131230730, joining the two blocks into one run.
   */
  public static final int SYM = 2131230729;

  static {
    // Runs once, when the class is initialized, before any blank final here can be read; each of
    // the 22 blank finals has to be assigned exactly once, or the class does not compile. Reading
    // only the initialized constants does not trigger this block, since those reads are compiled
    // into the caller.
    adView = 2131230783;
    brushButton = 2131230811;
    brushSizeSelector = 2131230812;
    button1x1 = 2131230813;
    button2x2 = 2131230814;
    button3x3 = 2131230815;
    button4x4 = 2131230816;
    colorButton = 2131230831;
    drawingView = 2131230862;
    drawingsView = 2131230863;
    eraserButton = 2131230875;
    eraserSizeSelector = 2131230876;
    fillButton = 2131230881;
    lineButton = 2131230923;
    lineWidthSelector = 2131230924;
    moreButton = 2131230934;
    panButton = 2131230948;
    pipetteButton = 2131230955;
    primaryToolbar = 2131230958;
    redoButton = 2131230965;
    secondaryToolbar = 2131230989;
    // The assignments follow the declaration order of the fields; reordering them would change no
    // value.
    undoButton = 2131231054;
  }
}
