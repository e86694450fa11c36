package com.melverel.plandroid.application;

/**
 * Resource file for defining IDs, art resources, etc.
 * 
 */
public final class R {

	public static final class anim {
		/**
		 * Right slide-in animation
		 */
		public static final int slide_in_right = 0x7f040000;
		/**
		 * Right slide-out animation
		 */
		public static final int slide_out_right = 0x7f040001;
	}

	public static final class array {
		public static final int calendarDays = 0x7f050003;

		/**
		 * Priority choices for the priority result menu
		 */
		public static final int priorities = 0x7f050000;

		/**
		 * Holds all the increments for alarm functions
		 */
		public static final int reminderIncrements = 0x7f050002;

		/**
		 * Sorting choices for todo list
		 */
		public static final int sorting = 0x7f050001;
	}

	public static final class attr {
		public static final int defaultValue = 0x7f010002;
		public static final int endRange = 0x7f010001;
		/**
		 * Max value for pickers
		 */
		public static final int maxValue = 0x7f010003;
		public static final int startRange = 0x7f010000;
		public static final int wrap = 0x7f010004;
	}

	public static final class color {
		/**
		 * Background color
		 */
		public static final int bg = 0x7f060000;
		public static final int black = 0x7f060004;
		public static final int blue = 0x7f060003;
		public static final int completed = 0x7f060011;
		public static final int dark_gray = 0x7f06000e;
		public static final int disabled = 0x7f06000f;
		public static final int gray = 0x7f060005;
		public static final int green = 0x7f060002;
		public static final int green_gray = 0x7f06000c;
		public static final int hint = 0x7f060012;
		public static final int journal_entry_listitem_text_color = 0x7f060018;
		public static final int light_blue = 0x7f06000b;
		/**
		 * Lighter gray
		 */
		public static final int light_gray = 0x7f060007;
		/**
		 * Button background
		 */
		public static final int light_gray_btn_background = 0x7f06001b;
		public static final int light_green = 0x7f060009;
		public static final int light_red = 0x7f06000a;
		/**
		 * Lighter yellow
		 */
		public static final int light_yellow = 0x7f060008;
		public static final int note_text_disabled = 0x7f060019;
		public static final int overdue = 0x7f060010;
		public static final int reaction_color_selected = 0x7f060016;
		public static final int red = 0x7f060001;
		public static final int red_gray = 0x7f06000d;
		public static final int setting_background = 0x7f060013;
		public static final int setting_background_focused = 0x7f060014;
		/**
		 * Color for static text
		 */
		public static final int static_text_color = 0x7f060017;
		public static final int symptom_color_selected = 0x7f060015;
		public static final int white = 0x7f060006;
		public static final int yellow_btn_background = 0x7f06001a;
	}

	public static final class dimen {
		public static final int ambilwarna_hsvHeight = 0x7f070000;
		public static final int ambilwarna_hsvWidth = 0x7f070001;
		public static final int ambilwarna_hueWidth = 0x7f070002;
		public static final int ambilwarna_spacer = 0x7f070003;
	}

	public static final class drawable {
		/**
		 * Border for add buttons
		 */
		public static final int add_button_drawable = 0x7f020000;
		public static final int add_plus_button = 0x7f020001;
		public static final int add_plus_button_active = 0x7f020002;
		public static final int add_plus_button_drawable = 0x7f020003;
		public static final int agenda_tab = 0x7f020004;
		public static final int agenda_tab_active = 0x7f020005;
		public static final int alarm_gradient = 0x7f020006;
		public static final int ambilwarna_arrow_down = 0x7f020007;
		public static final int ambilwarna_arrow_right = 0x7f020008;
		public static final int ambilwarna_cursor = 0x7f020009;
		public static final int ambilwarna_hue = 0x7f02000a;
		public static final int ambilwarna_target = 0x7f02000b;
		public static final int cal_left_arrow_off = 0x7f02000c;
		public static final int cal_left_arrow_on = 0x7f02000d;
		public static final int cal_right_arrow_off = 0x7f02000e;
		public static final int cal_right_arrow_on = 0x7f02000f;
		public static final int calendar_bar = 0x7f020010;
		public static final int calendar_bg_orange = 0x7f020011;
		public static final int calendar_button_selector = 0x7f020012;
		public static final int calendar_left_arrow_selector = 0x7f020013;
		public static final int calendar_right_arrow_selector = 0x7f020014;
		public static final int calendar_tab = 0x7f020015;
		public static final int calendar_tab_active = 0x7f020016;
		public static final int calendar_tile = 0x7f020017;
		public static final int calendar_tile_small = 0x7f020018;
		public static final int calendar_view_button_selector = 0x7f020019;
		public static final int cancel_button_drawable = 0x7f02001a;
		public static final int category_list_item_disabled_drawable = 0x7f02001b;
		public static final int category_list_item_drawable = 0x7f02001c;
		public static final int completed_todo_list_item_drawable = 0x7f02001d;
		public static final int day_header = 0x7f02001e;
		public static final int doc_list_item_drawable = 0x7f02001f;
		public static final int docs_tab = 0x7f020020;
		public static final int docs_tab_active = 0x7f020021;
		public static final int export_icon = 0x7f020022;
		public static final int file = 0x7f020023;
		public static final int folder = 0x7f020024;
		public static final int gray_gradient = 0x7f020025;
		public static final int header_gray_gradient = 0x7f020026;
		public static final int horizontal_numberpicker_down_btn = 0x7f020027;
		public static final int horizontal_numberpicker_down_disabled = 0x7f020028;
		public static final int horizontal_numberpicker_down_disabled_focused = 0x7f020029;
		public static final int horizontal_numberpicker_down_normal = 0x7f02002a;
		public static final int horizontal_numberpicker_down_pressed = 0x7f02002b;
		public static final int horizontal_numberpicker_down_selected = 0x7f02002c;
		public static final int horizontal_numberpicker_input = 0x7f02002d;
		public static final int horizontal_numberpicker_input_disabled = 0x7f02002e;
		public static final int horizontal_numberpicker_input_normal = 0x7f02002f;
		public static final int horizontal_numberpicker_input_pressed = 0x7f020030;
		public static final int horizontal_numberpicker_input_selected = 0x7f020031;
		public static final int horizontal_numberpicker_up_btn = 0x7f020032;
		public static final int horizontal_numberpicker_up_disabled = 0x7f020033;
		public static final int horizontal_numberpicker_up_disabled_focused = 0x7f020034;
		public static final int horizontal_numberpicker_up_normal = 0x7f020035;
		public static final int horizontal_numberpicker_up_pressed = 0x7f020036;
		public static final int horizontal_numberpicker_up_selected = 0x7f020037;
		public static final int ic_launcher_app = 0x7f020038;
		public static final int ic_menu_alarm = 0x7f020039;
		public static final int ic_menu_clock = 0x7f02003a;
		public static final int ic_menu_note = 0x7f02003b;
		public static final int ic_menu_pin = 0x7f02003c;
		public static final int ic_menu_refresh = 0x7f02003d;
		public static final int ic_ringtone = 0x7f02003e;
		public static final int ic_status_notification = 0x7f02003f;
		public static final int ic_status_notification_large = 0x7f020040;
		public static final int ic_tab_agenda = 0x7f020041;
		public static final int ic_tab_calendar = 0x7f020042;
		public static final int ic_tab_docs = 0x7f020043;
		public static final int ic_tab_todo = 0x7f020044;
		public static final int icon = 0x7f020045;
		public static final int new_icon = 0x7f020046;
		public static final int normal_todo_list_item_drawable = 0x7f020047;
		public static final int open_icon = 0x7f020048;
		public static final int overdue_todo_list_item_drawable = 0x7f020049;
		public static final int paperclip = 0x7f02004a;
		public static final int priority_five_drawable = 0x7f02004b;
		public static final int priority_four_drawable = 0x7f02004c;
		public static final int priority_one_drawable = 0x7f02004d;
		public static final int priority_three_drawable = 0x7f02004e;
		public static final int priority_two_drawable = 0x7f02004f;
		public static final int red_button_drawable = 0x7f020050;
		public static final int save_icon = 0x7f020051;
		public static final int search_handle = 0x7f020052;
		public static final int search_handle_flipped = 0x7f020053;
		public static final int settings_item = 0x7f020054;
		public static final int stopwatch = 0x7f020055;
		public static final int tab_divider = 0x7f020056;
		public static final int timepicker_down_btn = 0x7f020057;
		public static final int timepicker_down_disabled = 0x7f020058;
		public static final int timepicker_down_disabled_focused = 0x7f020059;
		public static final int timepicker_down_normal = 0x7f02005a;
		public static final int timepicker_down_pressed = 0x7f02005b;
		public static final int timepicker_down_selected = 0x7f02005c;
		public static final int timepicker_input = 0x7f02005d;
		public static final int timepicker_input_disabled = 0x7f02005e;
		public static final int timepicker_input_normal = 0x7f02005f;
		public static final int timepicker_input_pressed = 0x7f020060;
		public static final int timepicker_input_selected = 0x7f020061;
		public static final int timepicker_up_btn = 0x7f020062;
		public static final int timepicker_up_disabled = 0x7f020063;
		public static final int timepicker_up_disabled_focused = 0x7f020064;
		public static final int timepicker_up_normal = 0x7f020065;
		public static final int timepicker_up_pressed = 0x7f020066;
		public static final int timepicker_up_selected = 0x7f020067;
		public static final int todo_list_item_drawable = 0x7f020068;
		public static final int todo_tab = 0x7f020069;
		public static final int todo_tab_active = 0x7f02006a;
		public static final int writer_tool_button_drawable = 0x7f02006b;
		public static final int yellow_button_drawable = 0x7f02006c;
	}

	public static final class id {
		public static final int AbstractItemObject = 0x7f0b0000;
		public static final int DescriptionView = 0x7f0b0001;
		/**
		 * Main docs layout
		 */
		public static final int Doc_browser_top_level = 0x7f0b00a2;
		public static final int FileView = 0x7f0b0002;
		public static final int _10am = 0x7f0b0055;
		public static final int _10amRow = 0x7f0b0054;
		public static final int _10pm = 0x7f0b006d;
		public static final int _10pmRow = 0x7f0b006c;
		public static final int _11am = 0x7f0b0057;
		public static final int _11amRow = 0x7f0b0056;
		public static final int _11pm = 0x7f0b006f;
		public static final int _11pmRow = 0x7f0b006e;
		public static final int _12am = 0x7f0b0041;
		public static final int _12amRow = 0x7f0b0040;
		public static final int _12pm = 0x7f0b0059;
		public static final int _12pmRow = 0x7f0b0058;
		public static final int _1am = 0x7f0b0043;
		public static final int _1amRow = 0x7f0b0042;
		public static final int _1pm = 0x7f0b005b;
		public static final int _1pmRow = 0x7f0b005a;
		public static final int _2am = 0x7f0b0045;
		public static final int _2amRow = 0x7f0b0044;
		public static final int _2pm = 0x7f0b005d;
		public static final int _2pmRow = 0x7f0b005c;
		public static final int _3am = 0x7f0b0047;
		public static final int _3amRow = 0x7f0b0046;
		public static final int _3pm = 0x7f0b005f;
		public static final int _3pmRow = 0x7f0b005e;
		public static final int _4am = 0x7f0b0049;
		public static final int _4amRow = 0x7f0b0048;
		public static final int _4pm = 0x7f0b0061;
		public static final int _4pmRow = 0x7f0b0060;
		public static final int _5am = 0x7f0b004b;
		public static final int _5amRow = 0x7f0b004a;
		public static final int _5pm = 0x7f0b0063;
		public static final int _5pmRow = 0x7f0b0062;
		public static final int _6am = 0x7f0b004d;
		public static final int _6amRow = 0x7f0b004c;
		public static final int _6pm = 0x7f0b0065;
		public static final int _6pmRow = 0x7f0b0064;
		public static final int _7am = 0x7f0b004f;
		public static final int _7amRow = 0x7f0b004e;
		public static final int _7pm = 0x7f0b0067;
		public static final int _7pmRow = 0x7f0b0066;
		public static final int _8am = 0x7f0b0051;
		public static final int _8amRow = 0x7f0b0050;
		public static final int _8pm = 0x7f0b0069;
		public static final int _8pmRow = 0x7f0b0068;
		public static final int _9am = 0x7f0b0053;
		public static final int _9amRow = 0x7f0b0052;
		public static final int _9pm = 0x7f0b006b;
		public static final int _9pmRow = 0x7f0b006a;
		public static final int addBox = 0x7f0b00ea;
		public static final int addButton = 0x7f0b0036;
		public static final int addCat = 0x7f0b0106;
		/**
		 * Add category button
		 */
		public static final int addCatButton = 0x7f0b002b;
		public static final int addDescripButton = 0x7f0b000b;
		public static final int addEventButton = 0x7f0b001a;
		public static final int addEventCatButton = 0x7f0b000f;
		public static final int addEventOp = 0x7f0b0105;
		public static final int addEventTitle = 0x7f0b000c;
		public static final int addRemindersButton = 0x7f0b0028;
		public static final int addTimeEstButton = 0x7f0b003a;
		public static final int ambilwarna_cursor = 0x7f0b0073;
		public static final int ambilwarna_state = 0x7f0b0075;
		public static final int ambilwarna_target = 0x7f0b0074;
		/**
		 * The ID of the container for the color picker dialog
		 */
		public static final int ambilwarna_viewContainer = 0x7f0b0070;
		public static final int ambilwarna_viewHue = 0x7f0b0072;
		public static final int ambilwarna_viewSatBri = 0x7f0b0071;
		public static final int ambilwarna_warnaBaru = 0x7f0b0077;
		public static final int ambilwarna_warnaLama = 0x7f0b0076;
		public static final int calendar = 0x7f0b007d;
		public static final int calendarCheck = 0x7f0b0035;
		public static final int calendarHeader = 0x7f0b007c;
		public static final int calendarView = 0x7f0b0078;
		public static final int calendar_day = 0x7f0b003b;
		public static final int calendar_day_gridcell = 0x7f0b0083;
		public static final int calendar_week = 0x7f0b0085;
		public static final int cancel = 0x7f0b0009;
		public static final int cancelButton = 0x7f0b0037;
		public static final int cancelEventButton = 0x7f0b001b;
		public static final int cancelSave = 0x7f0b00b9;
		public static final int catColor = 0x7f0b0006;
		/**
		 * Holds name of category
		 */
		public static final int catName = 0x7f0b0004;
		public static final int categoryBar = 0x7f0b00f0;
		public static final int categoryBox = 0x7f0b0005;
		public static final int categoryColor = 0x7f0b00a1;
		/**
		 * Name of category in list
		 */
		public static final int categoryName = 0x7f0b009f;
		/**
		 * Holds color of category
		 */
		public static final int colorBox = 0x7f0b0007;
		/**
		 * Button to create new category
		 */
		public static final int createCat = 0x7f0b0008;
		public static final int currentMonth = 0x7f0b007a;
		/**
		 * Leads to calendar for selecting data
		 */
		public static final int dateButton = 0x7f0b0031;
		/**
		 * Checkmark that calendar was chosen
		 */
		public static final int dateCheck = 0x7f0b0030;
		public static final int dayContainer = 0x7f0b003c;
		public static final int dayHeader = 0x7f0b003f;
		/**
		 * Container to show particular day
		 */
		public static final int dayTable = 0x7f0b003d;
		public static final int dayTextView = 0x7f0b0084;
		/**
		 * Sets up scrolling and event boxes for day view
		 */
		public static final int dayView = 0x7f0b0080;
		public static final int decrement = 0x7f0b00a9;
		public static final int defaultTabLayout = 0x7f0b00c1;
		public static final int defaultTabSetting = 0x7f0b00c2;
		/**
		 * Spinner for default tab
		 */
		public static final int defaultTabSpinner = 0x7f0b00c3;
		/**
		 * Box for event description
		 */
		public static final int descripBox = 0x7f0b000a;
		/**
		 * Takes to description box
		 */
		public static final int descripBtn = 0x7f0b0014;
		public static final int descripButton = 0x7f0b002d;
		public static final int disableTips = 0x7f0b00e4;
		public static final int dismissBtn = 0x7f0b00b5;
		public static final int dismissTips = 0x7f0b00e3;
		/**
		 * List of files/folders
		 */
		public static final int doc_list = 0x7f0b00a4;
		/**
		 * Leads to the add files screen
		 */
		public static final int docsBtn = 0x7f0b0015;
		public static final int docsButton = 0x7f0b002f;
		public static final int editBtnLayout = 0x7f0b00fd;
		public static final int editCats = 0x7f0b0101;
		public static final int editCatsOp = 0x7f0b0103;
		public static final int emailBox = 0x7f0b00a7;
		public static final int endDate = 0x7f0b0011;
		public static final int endTime = 0x7f0b0013;
		public static final int eventBox = 0x7f0b0082;
		/**
		 * Box for selecting event category
		 */
		public static final int eventCategoryBox = 0x7f0b000e;
		/**
		 * Edit text box for event name
		 */
		public static final int eventNameBox = 0x7f0b000d;
		public static final int eventScroll = 0x7f0b0081;
		public static final int event_open_attachment = 0x7f0b00f9;
		public static final int exportBtn = 0x7f0b00e8;
		public static final int fileBox = 0x7f0b00b7;
		/**
		 * Image of folder or document before file/folder name
		 */
		public static final int file_image = 0x7f0b00a5;
		public static final int friday = 0x7f0b009b;
		public static final int fridayLbl = 0x7f0b009a;
		public static final int fridayRow = 0x7f0b0099;
		public static final int gallery = 0x7f0b00e2;
		public static final int generalLbl = 0x7f0b00c0;
		public static final int gmtHeader = 0x7f0b003e;
		public static final int hourPicker = 0x7f0b0038;
		public static final int image = 0x7f0b00b1;
		public static final int increment = 0x7f0b00ab;
		/**
		 * Shows number of items in parent category
		 */
		public static final int itemCounts = 0x7f0b00a0;
		/**
		 * Due date for item
		 */
		public static final int itemDue = 0x7f0b00ed;
		/**
		 * Name of todo/event item
		 */
		public static final int itemName = 0x7f0b00ec;
		public static final int layout = 0x7f0b00b0;
		public static final int layout_root = 0x7f0b0003;
		public static final int listContainer = 0x7f0b00e9;
		/**
		 * Menu option for dialog boxes
		 */
		public static final int menu_dialog_item = 0x7f0b0109;
		/**
		 * Menu option for settings
		 */
		public static final int menu_preferences_item = 0x7f0b0108;
		public static final int mergeTo = 0x7f0b00ad;
		public static final int mergeToSpinner = 0x7f0b00ae;
		public static final int minPicker = 0x7f0b0039;
		public static final int monday = 0x7f0b008f;
		public static final int mondayLbl = 0x7f0b008e;
		public static final int mondayRow = 0x7f0b008d;
		public static final int monthView = 0x7f0b007e;
		/**
		 * Box for category/todo name
		 */
		public static final int nameBox = 0x7f0b002a;
		public static final int nextMonth = 0x7f0b007b;
		public static final int notificationCheck = 0x7f0b00d3;
		public static final int notificationLayout = 0x7f0b00d1;
		public static final int notificationSetting = 0x7f0b00d2;
		/**
		 * Paperclip icon to show if todo has files attached
		 */
		public static final int paperclip = 0x7f0b00ef;
		public static final int path = 0x7f0b00a3;
		/**
		 * Path for document/folder
		 */
		public static final int path_name = 0x7f0b00a6;
		public static final int pref_num_picker = 0x7f0b00b3;
		public static final int prevMonth = 0x7f0b0079;
		/**
		 * Box to select priority
		 */
		public static final int priorityBox = 0x7f0b002c;
		/**
		 * Color box representing priority
		 */
		public static final int prioritySquare = 0x7f0b00eb;
		/**
		 * Shows priority
		 */
		public static final int priorityText = 0x7f0b00df;
		public static final int recurrenceCheck = 0x7f0b0017;
		/**
		 * Spinner for recurrence types
		 */
		public static final int recurrenceTypeSpinner = 0x7f0b00bd;
		public static final int recurringButton = 0x7f0b0018;
		public static final int recurringSettings = 0x7f0b00bc;
		/**
		 * Refresh calendar events setting
		 */
		public static final int refreshCalendarCheck = 0x7f0b00c9;
		/**
		 * Setting for automatically refreshing calendar
		 */
		public static final int refreshCalendarLayout = 0x7f0b00c7;
		public static final int refreshCalendarSetting = 0x7f0b00c8;
		public static final int refreshDocs = 0x7f0b0107;
		public static final int refreshList = 0x7f0b010b;
		/**
		 * Refresh todo events setting
		 */
		public static final int refreshToDoCheck = 0x7f0b00c6;
		/**
		 * Setting for automatically refreshing todo
		 */
		public static final int refreshToDoLayout = 0x7f0b00c4;
		public static final int refreshToDoSetting = 0x7f0b00c5;
		public static final int relativeRoot = 0x7f0b00ac;
		public static final int reminder = 0x7f0b00b4;
		/**
		 * Button for adding alarms
		 */
		public static final int reminderBtn = 0x7f0b0016;
		public static final int reminderCheck1 = 0x7f0b001c;
		public static final int reminderCheck2 = 0x7f0b001f;
		public static final int reminderCheck3 = 0x7f0b0022;
		public static final int reminderCheck4 = 0x7f0b0025;
		/**
		 * Spinner to select increment multiplier (ex. 2 weeks)
		 */
		public static final int reminderIncrBox1 = 0x7f0b001d;
		public static final int reminderIncrBox2 = 0x7f0b0020;
		public static final int reminderIncrBox3 = 0x7f0b0023;
		public static final int reminderIncrBox4 = 0x7f0b0026;
		/**
		 * Spinner to select units of time (ex. weeks)
		 */
		public static final int reminderUnitBox1 = 0x7f0b001e;
		public static final int reminderUnitBox2 = 0x7f0b0021;
		public static final int reminderUnitBox3 = 0x7f0b0024;
		public static final int reminderUnitBox4 = 0x7f0b0027;
		/**
		 * Add button for reminders
		 */
		public static final int remindersButton = 0x7f0b0034;
		public static final int remindersLbl = 0x7f0b00cd;
		public static final int removeCompleted = 0x7f0b010a;
		public static final int removePast = 0x7f0b0104;
		public static final int resultName = 0x7f0b00ba;
		public static final int resultType = 0x7f0b00bb;
		public static final int ringtoneIcon = 0x7f0b00d9;
		public static final int ringtoneLayout = 0x7f0b00d7;
		/**
		 * Setting for choosing reminder ringtone
		 */
		public static final int ringtoneSetting = 0x7f0b00d8;
		public static final int saturday = 0x7f0b009e;
		public static final int saturdayLbl = 0x7f0b009d;
		public static final int saturdayRow = 0x7f0b009c;
		public static final int saveButton = 0x7f0b00b8;
		public static final int scrollContent = 0x7f0b00f4;
		public static final int setEmail = 0x7f0b00a8;
		public static final int setRecurringButton = 0x7f0b00bf;
		public static final int setSnooze = 0x7f0b00de;
		public static final int settings = 0x7f0b0100;
		public static final int settingsOp = 0x7f0b0102;
		/**
		 * Setting for toggling tips visibility
		 */
		public static final int showTipsCheck = 0x7f0b00cc;
		/**
		 * Setting for toggling tips visibility
		 */
		public static final int showTipsLayout = 0x7f0b00ca;
		/**
		 * Setting for toggling tips visibility
		 */
		public static final int showTipsSetting = 0x7f0b00cb;
		public static final int silentCheck = 0x7f0b00d0;
		/**
		 * Setting for toggling silent mode
		 */
		public static final int silentLayout = 0x7f0b00ce;
		public static final int silentSetting = 0x7f0b00cf;
		public static final int snoozeBtn = 0x7f0b00b6;
		public static final int snoozeInterval = 0x7f0b00dc;
		/**
		 * Setting for snooze time before reminder repeat
		 */
		public static final int snoozeLayout = 0x7f0b00da;
		public static final int snoozePicker = 0x7f0b00dd;
		/**
		 * Setting for snooze time before reminder repeat
		 */
		public static final int snoozeSetting = 0x7f0b00db;
		public static final int sort = 0x7f0b00e6;
		public static final int sortBox = 0x7f0b00e7;
		public static final int startDate = 0x7f0b0010;
		public static final int startTime = 0x7f0b0012;
		public static final int stopwatch = 0x7f0b00ee;
		public static final int submit = 0x7f0b00af;
		public static final int sunday = 0x7f0b008c;
		public static final int sundayLbl = 0x7f0b008b;
		public static final int sundayRow = 0x7f0b008a;
		public static final int task_open_attachment = 0x7f0b00fe;
		public static final int text = 0x7f0b00b2;
		public static final int thursday = 0x7f0b0098;
		public static final int thursdayLbl = 0x7f0b0097;
		public static final int thursdayRow = 0x7f0b0096;
		public static final int timeButton = 0x7f0b0033;
		/**
		 * Checkmark that there is an allocated time for todo
		 */
		public static final int timeCheck = 0x7f0b0032;
		public static final int timeEstButton = 0x7f0b002e;
		public static final int timepicker_input = 0x7f0b00aa;
		/**
		 * Holds name of tip
		 */
		public static final int tipName = 0x7f0b00e0;
		/**
		 * Holds text of tip
		 */
		public static final int tipContent = 0x7f0b00e1;
		public static final int title = 0x7f0b0029;
		public static final int todoCheck = 0x7f0b0019;
		public static final int topBar = 0x7f0b00e5;
		public static final int tuesday = 0x7f0b0092;
		public static final int tuesdayLbl = 0x7f0b0091;
		public static final int tuesdayRow = 0x7f0b0090;
		/**
		 * Setting for toggling vibrate mode
		 */
		public static final int vibrateCheck = 0x7f0b00d6;
		public static final int vibrateLayout = 0x7f0b00d4;
		public static final int vibrateSetting = 0x7f0b00d5;
		public static final int viewAttachment = 0x7f0b00f8;
		/**
		 * Category for item
		 */
		public static final int viewCategory = 0x7f0b00f3;
		public static final int viewDates = 0x7f0b00f2;
		/**
		 * Delete todo button
		 */
		public static final int viewDelete = 0x7f0b00fb;
		public static final int viewDescription = 0x7f0b00f5;
		public static final int viewEdit = 0x7f0b00fa;
		public static final int viewMarkCompleted = 0x7f0b00ff;
		/**
		 * Item name
		 */
		public static final int viewName = 0x7f0b00f1;
		public static final int viewRecurring = 0x7f0b00f7;
		public static final int viewReminders = 0x7f0b00f6;
		public static final int viewTimeEst = 0x7f0b00fc;
		public static final int wednesday = 0x7f0b0095;
		public static final int wednesdayLbl = 0x7f0b0094;
		public static final int wednesdayRow = 0x7f0b0093;
		/**
		 * Container for current week
		 */
		public static final int weekContainer = 0x7f0b0086;
		public static final int weekHeader = 0x7f0b0089;
		/**
		 * Holds actual week days (Sunday, Monday, etc)
		 */
		public static final int weekRow = 0x7f0b0088;
		public static final int weekTable = 0x7f0b0087;
		public static final int weekView = 0x7f0b007f;
		public static final int weeksPicker = 0x7f0b00be;
	}

	public static final class layout {
		public static final int abstract_item_list = 0x7f030000;
		/**
		 * Add category form
		 */
		public static final int add_category = 0x7f030001;
		/**
		 * Add description form
		 */
		public static final int add_description = 0x7f030002;
		/**
		 * Add event form
		 */
		public static final int add_event = 0x7f030003;
		/**
		 * Pick reminder times spinner
		 */
		public static final int add_reminders = 0x7f030004;
		/**
		 * Add todo screen
		 */
		public static final int add_task = 0x7f030005;
		/**
		 * Pick a time estimate on a spinner
		 */
		public static final int add_time_est = 0x7f030006;
		/**
		 * Main agenda layout
		 */
		public static final int agenda = 0x7f030007;
		/**
		 * Color picker view
		 */
		public static final int ambilwarna_dialog = 0x7f030008;
		/**
		 * Main calendar layout
		 */
		public static final int calendar = 0x7f030009;
		/**
		 * View for daily calendar
		 */
		public static final int calendar_day = 0x7f03000a;
		/**
		 * For grid of day events
		 */
		public static final int calendar_day_gridcell = 0x7f03000b;
		/**
		 * Header for each day
		 */
		public static final int calendar_header_day = 0x7f03000c;
		/**
		 * Weekly calendar layout
		 */
		public static final int calendar_week = 0x7f03000d;
		/**
		 * List of categories
		 */
		public static final int categories_list = 0x7f03000e;
		/**
		 * Category list item
		 */
		public static final int category_list_item = 0x7f03000f;
		/**
		 * Doc main view
		 */
		public static final int doc_browser = 0x7f030010;
		/**
		 * List item for docs
		 */
		public static final int doc_browser_list_item = 0x7f030011;
		/**
		 * Email settings activity
		 */
		public static final int email_setting = 0x7f030012;
		public static final int horizontal_number_picker = 0x7f030013;
		/**
		 * Main tab view for agenda/todo/etc
		 */
		public static final int main_tab_layout = 0x7f030014;
		public static final int merge_categories = 0x7f030015;
		public static final int notification = 0x7f030016;
		public static final int number_picker = 0x7f030017;
		public static final int number_picker_pref = 0x7f030018;
		public static final int reminder_alarm = 0x7f030019;
		public static final int save_document = 0x7f03001a;
		public static final int search_result_item = 0x7f03001b;
		/**
		 * Search results view
		 */
		public static final int search_results = 0x7f03001c;
		/**
		 * Spinner for recurrence setting
		 */
		public static final int set_recurring = 0x7f03001d;
		/**
		 * The settings screen
		 */
		public static final int settings = 0x7f03001e;
		/**
		 * Choosing a snooze interval
		 */
		public static final int snooze_setting = 0x7f03001f;
		/**
		 * Custom spinner for priority
		 */
		public static final int spinner_priority = 0x7f030020;
		public static final int tip = 0x7f030021;
		public static final int tips_dialog = 0x7f030022;
		/**
		 * The todo list
		 */
		public static final int todo_list = 0x7f030023;
		/**
		 * A single todo item
		 */
		public static final int todo_list_item = 0x7f030024;
		/**
		 * View event details
		 */
		public static final int view_event = 0x7f030025;
		/**
		 * View task details
		 */
		public static final int view_task = 0x7f030026;
	}

	public static final class menu {
		public static final int agenda_menu = 0x7f0a0000;
		/**
		 * Main options menu for calendar
		 */
		public static final int calendar_menu = 0x7f0a0001;
		/**
		 * Options menu for categories
		 */
		public static final int categories_menu = 0x7f0a0002;
		/**
		 * Menu within doc browser
		 */
		public static final int doc_browser_menu = 0x7f0a0003;
		/**
		 * Picker menu
		 */
		public static final int picker_menu = 0x7f0a0004;
		/**
		 * Options menu for todo list
		 */
		public static final int todo_list_menu = 0x7f0a0005;
		/**
		 * Menu for writing documents
		 */
		public static final int writer_menu = 0x7f0a0006;
	}

	public static final class string {
		public static final int Attach_New_File = 0x7f080026;
		public static final int New_File = 0x7f080028;
		/**
		 * Null string
		 */
		public static final int NullString = 0x7f08002a;
		public static final int Open_File = 0x7f080027;
		public static final int Save_to_Item = 0x7f080029;
		public static final int add_new_task = 0x7f080018;
		public static final int adding_event = 0x7f080015;
		public static final int agenda = 0x7f080004;
		/**
		 * Title of the application
		 */
		public static final int app_name = 0x7f080000;
		public static final int calendar = 0x7f080002;
		public static final int calendar_item = 0x7f08001b;
		public static final int cancel = 0x7f080022;
		public static final int cant_read_folder = 0x7f08001e;
		public static final int cat_name_used = 0x7f08000f;
		/**
		 * Category ref field error toast
		 */
		public static final int cat_req_field = 0x7f08000a;
		public static final int categories = 0x7f080005;
		public static final int color_req = 0x7f08000d;
		public static final int color_used = 0x7f08000e;
		public static final int could_not_create_calendar = 0x7f080012;
		public static final int could_not_create_todo = 0x7f080011;
		public static final int create = 0x7f080023;
		public static final int dialog_cancel = 0x7f08002f;
		public static final int dialog_picker_title = 0x7f080030;
		public static final int dialog_set_number = 0x7f08002e;
		public static final int docs = 0x7f080003;
		public static final int document = 0x7f08001c;
		public static final int end_date_before_start_date = 0x7f080010;
		public static final int event_already_exists = 0x7f08000c;
		public static final int file_name = 0x7f080021;
		public static final int let_file_set = 0x7f08002b;
		public static final int location = 0x7f08001d;
		public static final int menu_dialog_label = 0x7f08002d;
		public static final int menu_preferences_label = 0x7f08002c;
		public static final int missing_required_date = 0x7f080013;
		/**
		 * Category name field error toast
		 */
		public static final int name_req_field = 0x7f080009;
		public static final int nnew = 0x7f08001f;
		public static final int no_data = 0x7f080024;
		public static final int no_results = 0x7f080007;
		public static final int no_tasks = 0x7f080017;
		public static final int openAttachedFile = 0x7f080025;
		public static final int please_wait = 0x7f080014;
		public static final int plandroid_reminder = 0x7f080019;
		public static final int search_results = 0x7f080006;
		public static final int select = 0x7f080020;
		public static final int settings = 0x7f080008;
		public static final int task_already_exists = 0x7f08000b;
		public static final int todo = 0x7f080001;
		public static final int todo_item = 0x7f08001a;
		public static final int todo_loading = 0x7f080016;
	}

	public static final class style {
		public static final int NotificationText = 0x7f090000;
		public static final int NotificationTitle = 0x7f090001;
		/**
		 * Style for calendar events
		 */
		public static final int calendar_event_style = 0x7f090002;
	}

	public static final class styleable {
		public static final int numberpicker_defaultValue = 0x00000002;
		public static final int numberpicker_endRange = 0x00000001;
		/**
		 * Max value for pickers
		 */
		public static final int numberpicker_maxValue = 0x00000003;
		public static final int numberpicker_startRange = 0x00000000;
		public static final int numberpicker_wrap = 0x00000004;
		public static final int[] numberpicker = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
	}
}
