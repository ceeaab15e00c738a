package com.zalvotec.luckysphere;

public final class R {

    public static final class color {
        public static int background_card = 2131034141;
        public static int background_card_dark = 2131034142;
        public static int background_gradient_end = 2131034145;
        public static int background_gradient_start = 2131034146;
        public static int background_primary = 2131034149;
        public static int background_secondary = 2131034150;
        public static int black = 2131034151;
        public static int daily_number_background = 2131034180;
        public static int daily_number_header = 2131034181;
        public static int error_red = 2131034226;
        public static int golden_light = 2131034229;
        public static int golden_orange = 2131034230;
        public static int golden_yellow = 2131034231;
        public static int horoscope_background = 2131034234;
        public static int horoscope_header = 2131034235;
        public static int lucky_green = 2131034236;
        public static int lucky_green_dark = 2131034237;
        public static int lucky_green_light = 2131034238;
        public static int mega_millions_blue = 2131034654;
        public static int mega_millions_blue_dark = 2131034655;
        public static int mega_millions_gold = 2131034656;
        public static int number_ball_1 = 2131034710;
        public static int number_ball_2 = 2131034711;
        public static int number_ball_3 = 2131034712;
        public static int number_ball_4 = 2131034713;
        public static int number_ball_5 = 2131034714;
        public static int number_ball_6 = 2131034715;
        public static int number_ball_special = 2131034716;
        public static int overlay_dark = 2131034717;
        public static int overlay_light = 2131034718;
        public static int powerball_red = 2131034719;
        public static int powerball_red_dark = 2131034720;
        public static int primary_blue = 2131034721;
        public static int primary_deep_blue = 2131034724;
        public static int primary_light_blue = 2131034725;
        public static int purple_200 = 2131034732;
        public static int purple_500 = 2131034733;
        public static int purple_700 = 2131034734;
        public static int success_green = 2131034742;
        public static int teal_200 = 2131034749;
        public static int teal_700 = 2131034750;
        public static int text_hint = 2131034754;
        public static int text_primary = 2131034755;
        public static int text_secondary = 2131034756;
        public static int warning_orange = 2131034759;
        public static int white = 2131034760;

        private color() {
        }
    }

    public static final class dimen {
        public static int button_corner_radius = 2131099733;
        public static int button_height = 2131099734;
        public static int card_corner_radius = 2131099735;
        public static int card_elevation = 2131099736;
        public static int icon_large = 2131099810;
        public static int icon_medium = 2131099811;
        public static int icon_small = 2131099812;
        public static int input_height = 2131099813;
        public static int max_content_width = 2131100010;
        public static int min_touch_target = 2131100011;
        public static int number_ball_large = 2131100222;
        public static int number_ball_size = 2131100223;
        public static int number_ball_spacing = 2131100224;
        public static int spacing_lg = 2131100225;
        public static int spacing_md = 2131100226;
        public static int spacing_sm = 2131100227;
        public static int spacing_xl = 2131100228;
        public static int spacing_xs = 2131100229;
        public static int spacing_xxl = 2131100230;
        public static int text_size_lg = 2131100244;
        public static int text_size_md = 2131100245;
        public static int text_size_sm = 2131100246;
        public static int text_size_xl = 2131100247;
        public static int text_size_xs = 2131100248;
        public static int text_size_xxl = 2131100249;
        public static int text_size_xxxl = 2131100250;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int circle_background = 2131165282;
        public static int enhanced_button_background = 2131165307;
        public static int gradient_background = 2131165310;
        public static int ic_launcher_background = 2131165313;
        public static int ic_notification = 2131165321;
        public static int lottery_ball_background = 2131165322;
        public static int premium_card_background = 2131165364;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings = 2131230784;
        public static int analyticsContentLayout = 2131230795;
        public static int analyticsEmptyStateTextView = 2131230796;
        public static int averagePerMonthTextView = 2131230806;
        public static int backButton = 2131230807;
        public static int backToMainButton = 2131230808;
        public static int backToProfileButton = 2131230809;
        public static int bannerAdView = 2131230810;
        public static int bestDayDateTextView = 2131230815;
        public static int bestDayNameTextView = 2131230816;
        public static int bestDayNumberTextView = 2131230817;
        public static int bestDayScoreTextView = 2131230818;
        public static int bestDaysButton = 2131230819;
        public static int bestDaysRecyclerView = 2131230820;
        public static int bestDaysThisWeekCard = 2131230821;
        public static int birthDateDisplayTextView = 2131230822;
        public static int birthDateEditText = 2131230823;
        public static int bonusNumbersTextView = 2131230825;
        public static int coldNumbersTextView = 2131230853;
        public static int currentPeriodTextView = 2131230864;
        public static int dailyHoroscopeCard = 2131230868;
        public static int dailyLuckyNumberCard = 2131230869;
        public static int dateTextView = 2131230871;
        public static int dayDateTextView = 2131230873;
        public static int dayNameTextView = 2131230874;
        public static int digitCountTextView = 2131230886;
        public static int exportButton = 2131230912;
        public static int favoriteButton = 2131230914;
        public static int generateExtraNumbersButton = 2131230925;
        public static int generateLotteryCard = 2131230926;
        public static int generateMegaMillionsButton = 2131230927;
        public static int generateMegaMillionsSet2Button = 2131230928;
        public static int generateNumbersForBestDayButton = 2131230929;
        public static int generatePowerballButton = 2131230930;
        public static int generatePowerballSet2Button = 2131230931;
        public static int highLuckIndicator = 2131230942;
        public static int historicalComparisonTextView = 2131230943;
        public static int historyRecyclerView = 2131230944;
        public static int horoscopeTextView = 2131230948;
        public static int hotNumbersTextView = 2131230949;
        public static int lastGeneratedTextView = 2131230965;
        public static int latestNumbersTextView = 2131230966;
        public static int lotteryDayIndicator = 2131230976;
        public static int lotteryGameNameTextView = 2131230977;
        public static int lotteryTypeTextView = 2131230978;
        public static int luckScoreTextView = 2131230979;
        public static int luckyColorCard = 2131230980;
        public static int luckyColorTextView = 2131230981;
        public static int luckyNumberTextView = 2131230982;
        public static int luckyNumbersTitleTextView = 2131230983;
        public static int monthlyCalendarRecyclerView = 2131231013;
        public static int monthlyPatternTextView = 2131231014;
        public static int monthlyViewButton = 2131231015;
        public static int monthlyViewContainer = 2131231016;
        public static int nameEditText = 2131231042;
        public static int nextPeriodButton = 2131231051;
        public static int numbersTextView = 2131231058;
        public static int numerologyAnalysisButton = 2131231059;
        public static int numerologyExplanationTextView = 2131231060;
        public static int openCalendarButton = 2131231063;
        public static int patternStrengthTextView = 2131231075;
        public static int previousPeriodButton = 2131231081;
        public static int primaryNumberTextView = 2131231082;
        public static int privacyPolicyTextView = 2131231083;
        public static int profileSetupCard = 2131231084;
        public static int quickActionsLayout = 2131231087;
        public static int quickRegenerateLastButton = 2131231088;
        public static int quickRegenerateLayout = 2131231089;
        public static int recommendationIconTextView = 2131231092;
        public static int recommendationTextView = 2131231093;
        public static int recommendationsCard = 2131231094;
        public static int recommendationsRecyclerView = 2131231095;
        public static int refreshAnalyticsButton = 2131231097;
        public static int regenerateButton = 2131231098;
        public static int saveProfileButton = 2131231106;
        public static int settingsDeleteAccountButton = 2131231130;
        public static int settingsPrivacyPolicyButton = 2131231131;
        public static int shareButton = 2131231132;
        public static int showNumberButton = 2131231136;
        public static int totalSetsTextView = 2131231207;
        public static int upgradeButton = 2131231221;
        public static int userNameTextView = 2131231223;
        public static int weekLuckScoreTextView = 2131231231;
        public static int weeklyCalendarRecyclerView = 2131231232;
        public static int weeklyTrendTextView = 2131231233;
        public static int weeklyViewButton = 2131231234;
        public static int weeklyViewContainer = 2131231235;
        public static int zodiacDateRangeTextView = 2131231242;
        public static int zodiacEmojiTextView = 2131231243;
        public static int zodiacInfluenceTextView = 2131231244;
        public static int zodiacSignTextView = 2131231245;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_daily_horoscope = 2131427356;
        public static int activity_daily_lucky_number = 2131427357;
        public static int activity_lucky_calendar = 2131427358;
        public static int activity_lucky_color = 2131427359;
        public static int activity_lucky_numbers = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_privacy_policy = 2131427362;
        public static int activity_settings = 2131427363;
        public static int item_best_day = 2131427383;
        public static int item_calendar_day = 2131427384;
        public static int item_lottery_ticket = 2131427385;
        public static int item_recommendation = 2131427386;

        private layout() {
        }
    }

    public static final class menu {
        public static int main_menu = 2131492864;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_foreground = 2131558401;
        public static int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_banner_unit_id = 2131755035;
        public static int ad_interstitial_unit_id = 2131755036;
        public static int ad_rewarded_unit_id = 2131755037;
        public static int app_name = 2131755039;
        public static int back_to_profile = 2131755041;
        public static int birthdate_hint = 2131755042;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755050;
        public static int consent_text = 2131755069;
        public static int create_profile_title = 2131755071;
        public static int error_birth_date = 2131755072;
        public static int error_consent_required = 2131755073;
        public static int error_name_required = 2131755075;
        public static int footer_message = 2131755082;
        public static int fortune_awaits = 2131755083;
        public static int gcm_defaultSenderId = 2131755084;
        public static int get_extra_numbers = 2131755085;
        public static int good_luck = 2131755086;
        public static int google_api_key = 2131755087;
        public static int google_app_id = 2131755088;
        public static int google_crash_reporting_api_key = 2131755089;
        public static int google_storage_bucket = 2131755090;
        public static int latest_lottery_numbers = 2131755094;
        public static int lottery_history = 2131755095;
        public static int lucky_day = 2131755096;
        public static int lucky_numbers_title = 2131755097;
        public static int mega_millions_generate = 2131755143;
        public static int mega_millions_set2 = 2131755144;
        public static int name_hint = 2131755181;
        public static int no_history = 2131755185;
        public static int numerology_title = 2131755189;
        public static int powerball_generate = 2131755202;
        public static int powerball_set2 = 2131755203;
        public static int premium_active = 2131755204;
        public static int premium_feature = 2131755205;
        public static int premium_offline = 2131755206;
        public static int premium_unlock = 2131755207;
        public static int privacy_policy_text = 2131755208;
        public static int project_id = 2131755209;
        public static int save_profile_button = 2131755217;
        public static int settings = 2131755219;
        public static int show_interstitial = 2131755220;
        public static int subscription_error = 2131755222;
        public static int subscription_loading = 2131755223;
        public static int subtitle = 2131755224;
        public static int tagline = 2131755225;
        public static int upgrade_premium = 2131755226;
        public static int view_lucky_numbers = 2131755227;
        public static int watch_ad_for_luck = 2131755228;
        public static int welcome_premium = 2131755230;
        public static int welcome_title = 2131755231;

        private string() {
        }
    }

    public static final class style {
        public static int LuckyButton = 2131820821;
        public static int LuckyButton_Golden = 2131820822;
        public static int LuckyButton_MegaMillions = 2131820823;
        public static int LuckyButton_Powerball = 2131820824;
        public static int LuckyButton_Premium = 2131820825;
        public static int LuckyButton_Primary = 2131820826;
        public static int LuckyCard = 2131820827;
        public static int LuckyCheckBox = 2131820828;
        public static int LuckyEditText = 2131820829;
        public static int LuckyNumbers = 2131820830;
        public static int LuckySubtitle = 2131820831;
        public static int LuckyTitle = 2131820832;
        public static int NumerologyText = 2131820852;
        public static int Theme_LuckySphere = 2131821058;
        public static int Theme_LuckySphere_Compat = 2131821059;
        public static int Theme_LuckySphere_PrivacyPolicy = 2131821060;
        public static int Theme_MyApplication = 2131821134;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951618;
        public static int network_security_config = 2131951621;

        private xml() {
        }
    }

    private R() {
    }
}
