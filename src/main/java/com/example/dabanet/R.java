package com.example.dabanet;

public final class R {

    public static final class array {
        public static int currency_array = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static int accent = 2131099673;
        public static int accent_color = 2131099674;
        public static int background = 2131099679;
        public static int backgroundLight = 2131099680;
        public static int background_color = 2131099681;
        public static int black = 2131099687;
        public static int card_stroke_color = 2131099698;
        public static int colorAccent = 2131099703;
        public static int colorBackground = 2131099704;
        public static int colorError = 2131099705;
        public static int colorOnPrimary = 2131099706;
        public static int colorPrimary = 2131099707;
        public static int colorPrimary1 = 2131099708;
        public static int colorPrimaryDark = 2131099709;
        public static int colorText = 2131099710;
        public static int colorTextPrimary = 2131099711;
        public static int divider = 2131099765;
        public static int divider_color = 2131099766;
        public static int ic_launcher_background = 2131099773;
        public static int icon_color = 2131099774;
        public static int price_color = 2131100437;
        public static int primaryTextColor = 2131100438;
        public static int primary_color = 2131100439;
        public static int primary_dark_color = 2131100440;
        public static int primary_text = 2131100445;
        public static int primary_text_color = 2131100446;
        public static int redColor = 2131100451;
        public static int secondaryDarkColor = 2131100454;
        public static int secondaryTextColor = 2131100455;
        public static int secondary_text = 2131100456;
        public static int secondary_text_color = 2131100457;
        public static int status_accepted = 2131100462;
        public static int status_cancelled = 2131100463;
        public static int status_completed = 2131100464;
        public static int status_in_progress = 2131100465;
        public static int status_pending = 2131100466;
        public static int surface = 2131100467;
        public static int textPrimary = 2131100474;
        public static int textSecondary = 2131100475;
        public static int text_primary = 2131100476;
        public static int text_secondary = 2131100477;
        public static int text_white = 2131100478;
        public static int white = 2131100481;

        private color() {
        }
    }

    public static final class drawable {
        public static int baseline_account_balance = 2131230842;
        public static int baseline_account_circle = 2131230843;
        public static int baseline_camera = 2131230844;
        public static int baseline_folder_copy_24 = 2131230845;
        public static int baseline_image_24 = 2131230846;
        public static int baseline_ios_share = 2131230847;
        public static int baseline_local_taxi = 2131230848;
        public static int baseline_local_taxi1 = 2131230849;
        public static int baseline_logout_24 = 2131230850;
        public static int baseline_map = 2131230851;
        public static int baseline_menu = 2131230852;
        public static int baseline_qr_code = 2131230853;
        public static int baseline_qr_code_scanner = 2131230854;
        public static int baseline_search = 2131230855;
        public static int baseline_search1 = 2131230856;
        public static int baseline_sync = 2131230857;
        public static int bottom_panel_background = 2131230859;
        public static int bottom_sheet_background = 2131230860;
        public static int button_background = 2131230870;
        public static int card_download = 2131230871;
        public static int checklist = 2131230873;
        public static int checklist1 = 2131230874;
        public static int circle_button_background = 2131230875;
        public static int dialog_background = 2131230900;
        public static int dialog_network_error = 2131230901;
        public static int edittext_with_spinner_background = 2131230902;
        public static int empty = 2131230903;
        public static int empty2 = 2131230904;
        public static int ic_close = 2131230918;
        public static int ic_delete = 2131230919;
        public static int ic_delivery_location = 2131230920;
        public static int ic_error = 2131230921;
        public static int ic_fingerprint = 2131230922;
        public static int ic_launcher_background = 2131230924;
        public static int ic_launcher_foreground = 2131230925;
        public static int ic_location_pin = 2131230926;
        public static int ic_my_location = 2131230938;
        public static int ic_notification = 2131230939;
        public static int ic_pickup_location = 2131230940;
        public static int ic_visibility = 2131230942;
        public static int ic_visibility_off = 2131230943;
        public static int logo = 2131230945;
        public static int mybox = 2131231009;
        public static int payment = 2131231030;
        public static int photo_camera = 2131231032;
        public static int qr_icon_background = 2131231034;
        public static int rounded_button = 2131231036;
        public static int scanner_frame = 2131231037;
        public static int send_time = 2131231038;
        public static int status_background = 2131231041;
        public static int time = 2131231043;
        public static int transfer = 2131231046;
        public static int user = 2131231048;

        private drawable() {
        }
    }

    public static final class id {
        public static int Option = 2131296263;
        public static int acceptButton = 2131296273;
        public static int acceptContainer = 2131296274;
        public static int amountTextView = 2131296339;
        public static int appBarLayout = 2131296344;
        public static int app_name_text = 2131296345;
        public static int backIdImageView = 2131296354;
        public static int balance = 2131296355;
        public static int balanceVisibilityToggle = 2131296356;
        public static int banck = 2131296357;
        public static int bottomNavigationView = 2131296366;
        public static int bottomPanel = 2131296367;
        public static int bottomSheetContainer = 2131296368;
        public static int box = 2131296373;
        public static int box_button = 2131296374;
        public static int btnDownloadPdf = 2131296375;
        public static int btnNo = 2131296376;
        public static int btnOk = 2131296377;
        public static int btnScanFromGallery = 2131296378;
        public static int btnSharePdf = 2131296379;
        public static int btnYes = 2131296380;
        public static int buttonProgressBar = 2131296387;
        public static int cancelButton = 2131296390;
        public static int captureSignatureButton = 2131296393;
        public static int cardAmount = 2131296394;
        public static int cardNumberEditText = 2131296395;
        public static int cardholderNameEditText = 2131296396;
        public static int contentEditText = 2131296421;
        public static int currencySpinner = 2131296429;
        public static int cvvEditText = 2131296434;
        public static int dateTextView = 2131296436;
        public static int deliveryAddressContainer = 2131296442;
        public static int dialog_message = 2131296451;
        public static int dialog_title = 2131296452;
        public static int dot_loading = 2131296460;
        public static int emailEditText = 2131296478;
        public static int emailInputLayout = 2131296479;
        public static int emailTextView = 2131296480;
        public static int emptyTextView = 2131296482;
        public static int emptyView = 2131296483;
        public static int errorIcon = 2131296489;
        public static int errorMessage = 2131296490;
        public static int errorTitle = 2131296491;
        public static int etDeliveryAddress = 2131296493;
        public static int expiryDateEditText = 2131296497;
        public static int fragmentContainer = 2131296516;
        public static int frontIdImageView = 2131296518;
        public static int generateButton = 2131296521;
        public static int generateInstructionsTextView = 2131296522;
        public static int go_button = 2131296526;
        public static int imageViewPer = 2131296548;
        public static int inputContainer = 2131296553;
        public static int instructionsTextView = 2131296554;
        public static int ivErrorIcon = 2131296560;
        public static int ivQrCode = 2131296561;
        public static int loadingContainer = 2131296575;
        public static int loadingProgressBar = 2131296576;
        public static int loadingText = 2131296577;
        public static int logoImageView = 2131296578;
        public static int logo_image = 2131296579;
        public static int main = 2131296581;
        public static int map = 2131296582;
        public static int mapCenterPin = 2131296583;
        public static int menu = 2131296610;
        public static int montant = 2131296614;
        public static int nameEditText = 2131296646;
        public static int nameTextView = 2131296647;
        public static int nav_generate_qr = 2131296648;
        public static int nav_scan_qr = 2131296649;
        public static int nav_user_info = 2131296650;
        public static int negative_button = 2131296658;
        public static int noInternet = 2131296662;
        public static int otpDigit1 = 2131296688;
        public static int otpDigit2 = 2131296689;
        public static int otpDigit3 = 2131296690;
        public static int otpDigit4 = 2131296691;
        public static int otpDigit5 = 2131296692;
        public static int otpDigit6 = 2131296693;
        public static int otpLinearLayout = 2131296694;
        public static int passwordEditText = 2131296700;
        public static int payButton = 2131296707;
        public static int pickupAddressContainer = 2131296710;
        public static int pleaseWaitText = 2131296712;
        public static int positive_button = 2131296715;
        public static int profileOption = 2131296718;
        public static int profilePhotoCard = 2131296719;
        public static int profilePhotoImageView = 2131296720;
        public static int profilePhotoImageView1 = 2131296721;
        public static int profilePhotoImageViewUser = 2131296722;
        public static int progressBar = 2131296723;
        public static int progressBarOtp = 2131296724;
        public static int progressBarProfile = 2131296725;
        public static int progress_bar = 2131296726;
        public static int qrCodeImageView = 2131296729;
        public static int receiptCardView = 2131296732;
        public static int recyclerView = 2131296734;
        public static int retryButton = 2131296736;
        public static int route_button = 2131296743;
        public static int saveButton = 2131296745;
        public static int screenshotButton = 2131296751;
        public static int searchCard = 2131296757;
        public static int search_button = 2131296760;
        public static int search_edit_text = 2131296763;
        public static int selectionIndicator = 2131296771;
        public static int shareButton = 2131296773;
        public static int signatureImageView = 2131296780;
        public static int submitButton = 2131296812;
        public static int swipeRefreshLayout = 2131296815;
        public static int takeBackPhotoButton = 2131296830;
        public static int takeFrontPhotoButton = 2131296831;
        public static int take_button = 2131296832;
        public static int taxi_button = 2131296833;
        public static int termsText = 2131296834;
        public static int textCurrency = 2131296837;
        public static int textShow = 2131296839;
        public static int textureView = 2131296853;
        public static int titleText = 2131296857;
        public static int toolbar = 2131296860;
        public static int transactionContainer = 2131296864;
        public static int transactionsRecyclerView = 2131296865;
        public static int trySignatureButton = 2131296877;
        public static int tvDate = 2131296878;
        public static int tvDeliveryAddress = 2131296879;
        public static int tvDistance = 2131296880;
        public static int tvEmptyMessage = 2131296881;
        public static int tvErrorMessage = 2131296882;
        public static int tvErrorTitle = 2131296883;
        public static int tvEstimatedPrice = 2131296884;
        public static int tvEstimatedTime = 2131296885;
        public static int tvMessage = 2131296886;
        public static int tvOrderId = 2131296887;
        public static int tvPickupAddress = 2131296888;
        public static int tvPrice = 2131296889;
        public static int tvReceiptAmount = 2131296890;
        public static int tvReceiptDate = 2131296891;
        public static int tvReceipts = 2131296892;
        public static int tvScannedContent = 2131296893;
        public static int tvSelectionType = 2131296894;
        public static int tvStatus = 2131296895;
        public static int tvTitle = 2131296896;
        public static int tvamount = 2131296897;
        public static int tvname = 2131296898;
        public static int verifyButton = 2131296904;
        public static int welcomeText = 2131296915;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_card = 2131492892;
        public static int activity_card_scanning = 2131492893;
        public static int activity_login = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_main_monet = 2131492896;
        public static int activity_my_order = 2131492897;
        public static int activity_order_detail = 2131492898;
        public static int activity_orders = 2131492899;
        public static int activity_otpactivity = 2131492900;
        public static int activity_profile = 2131492901;
        public static int activity_register = 2131492902;
        public static int activity_splash = 2131492903;
        public static int activity_terms_conditions = 2131492904;
        public static int bottom_sheet_menu = 2131492906;
        public static int dialog_invalid_qr = 2131492923;
        public static int dialog_loading = 2131492924;
        public static int dialog_network_error = 2131492925;
        public static int dialog_qr_confirmation = 2131492926;
        public static int dialog_settings = 2131492927;
        public static int empty_transactions_layout = 2131492928;
        public static int fragment_generate_q_r = 2131492930;
        public static int fragment_receipt = 2131492931;
        public static int fragment_scan_q_r = 2131492932;
        public static int fragment_user_info = 2131492933;
        public static int item_order = 2131492936;
        public static int simple_spinner_item = 2131493006;
        public static int transaction_item = 2131493008;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_register = 2131886109;
        public static int action_sign_in = 2131886110;
        public static int app_logo = 2131886112;
        public static int app_name = 2131886113;
        public static int error_auth = 2131886170;
        public static int error_field_required = 2131886171;
        public static int error_invalid_email = 2131886173;
        public static int error_invalid_password = 2131886174;
        public static int error_login_failed = 2131886175;
        public static int error_network_problem = 2131886176;
        public static int error_no_internet = 2131886177;
        public static int error_parse = 2131886178;
        public static int error_passwords_dont_match = 2131886179;
        public static int error_register_failed = 2131886180;
        public static int error_server = 2131886181;
        public static int error_timeout = 2131886182;
        public static int google_maps_key = 2131886214;
        public static int have_account = 2131886215;
        public static int no_account = 2131886335;
        public static int prompt_confirm_password = 2131886368;
        public static int prompt_email = 2131886369;
        public static int prompt_name = 2131886370;
        public static int prompt_password = 2131886371;
        public static int register_success = 2131886373;
        public static int welcome_message = 2131886398;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Dabanet = 2131951705;
        public static int MaterialAlertDialog_App_Body_Text = 2131951907;
        public static int MaterialAlertDialog_App_Title_Text = 2131951908;
        public static int ShapeAppearanceOverlay_App_MaterialAlertDialog = 2131952003;
        public static int ThemeOverlay_App_MaterialAlertDialog = 2131952254;
        public static int Theme_Dabanet = 2131952170;
        public static int Widget_App_Button = 2131952369;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
