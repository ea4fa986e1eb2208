/*
 * Builds the absolute URLs the app calls on its API server, plus a few local file paths. Each URL
 * method joins the scheme from getHttpProtocol, the shared apiServerDomain and a fixed route, then
 * appends the caller's ids, tokens and signatures as query text exactly as given. The scheme flag
 * and the domain are public mutable statics read on every call, so changing either redirects every
 * URL built afterwards. File paths hang off a home directory that setHomeDirectoryPath must store
 * before the temp and profile paths point anywhere real.
 */
package com.beltavia.common;

import com.beltavia.state.AppSettings;

public class EndpointBuilder {
    public static final String APPLICATION_EXTERNAL_HOME_DIR = "isingRecorder";
    public static final String APPLICATION_INTERNAL_DATA_DIR = "cache/recorderData";
    public static final String DEFAULT_COVER_NAME = "default_cover.jpg";
    public static final String FINAL_AUDIO_PREFIX = "iSingAudio";
    public static final String FINAL_SAVE_DIRECTORY = "iSing";
    public static final String FINAL_VIDEO_PREFIX = "iSingVideo";
    public static final String HOME_DIR_TYPE_EXTERNAL = "EXTERNAL";
    public static final String HOME_DIR_TYPE_INTERNAL = "INTERNAL";
    private static final String SUBTITLE_CANVAS_URL = "file:///android_asset/karaoke/karaoke.html";
    public static final String WATERMARK_AUDIO_NAME = "watermark_600.png";
    public static final String WATERMARK_VIDEO_NAME = "watermark_480.png";
    /**
     * A Boolean, not a boolean: getHttpProtocol unboxes it, so assigning null would make every URL
     * builder throw NullPointerException.
     */
    public static Boolean apiSecure = true;
    public static String TAG = "EndpointBuilder";
    /**
     * Read from AppSettings once, during class initialization; a later change in AppSettings
     * reaches the URLs only if this field is reassigned.
     */
    public static String apiServerDomain = AppSettings.accessors.getApiServerDomain();
    /**
     * Stays null until setHomeDirectoryPath receives a non-null path.
     */
    private static String homeDirPath = null;

    /**
     * A null path is ignored, so once set the home directory can be replaced but never cleared.
     */
    public static void setHomeDirectoryPath(String path) {
        if (path != null) {
            homeDirPath = path;
        }
    }

    public static String getBlurredCoverPhotoFilePath(String songId) {
        return getHttpProtocol() + apiServerDomain + "/v2/songs/" + songId + "/picture?type=coverBlurred&access_token=" + AppSettings.accessors.getAppVersion();
    }

    public static String getHomeDirectoryPath() {
        return homeDirPath;
    }

    public static String getTempDirectoryPath() {
        // Before any home path is stored, string concatenation renders the null as text and this
        // returns "null/temp"; with home "/data/rec" it returns "/data/rec/temp".
        return getHomeDirectoryPath() + "/temp";
    }

    public static String getProfilePictureFilePath() {
        // With home "/data/rec" this yields "/data/rec/temp/profile.jpg".
        return buildPath(getTempDirectoryPath(), "profile.jpg");
    }

    public static String getSongDataUrl(String songId, String clientId) {
        // With songId "42" and clientId "abc", the route is "/v2/songs/42/record" and the query is
        // "client_id=abc&format=hls".
        return getHttpProtocol() + apiServerDomain + "/v2/songs/" + songId + "/record?client_id=" + clientId + "&format=hls";
    }

    public static String getRecordingDetailsDataUrl(String songId, String duetId) {
        return getHttpProtocol() + apiServerDomain + "/v2/songs/" + songId + "?fields=urls&format=mp4&duetId=" + duetId + "&access_token=" + AppSettings.accessors.getAppVersion();
    }

    public static String getPlayerDataUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/app/init";
    }

    /**
     * Returns exactly the same URL as getPlayerDataUrl.
     */
    public static String getPlayerDataUrlV2() {
        return getHttpProtocol() + apiServerDomain + "/v2/app/init";
    }

    public static String getSongAndUserUrl(String songId, String accessToken) {
        // Uses the v1 route with a ".json" suffix, unlike the v2 routes elsewhere in this class.
        return getHttpProtocol() + apiServerDomain + "/v1/recorder/" + songId + ".json?access_token=" + accessToken;
    }

    public static String getLoginUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/oauth";
    }

    public static String getLogoutUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/oauth/logout";
    }

    public static String getRegisterUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/account";
    }

    public static String getRemindPasswordUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/account/resetPassword";
    }

    public static String getPostValidateUrl() {
        // Ends in a bare "?", so anything appended goes straight into the query string.
        return getHttpProtocol() + apiServerDomain + "/v2/account/validate?";
    }

    public static String getValidateEmailUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/account/resendLink/";
    }

    public static String getPlayerSearchUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/search";
    }

    public static String getCheckNotificationsUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/notifications/counters";
    }

    public static String getNotificationListUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/notifications";
    }

    public static String getSubsNotificationListUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/notifications?type=subscribed";
    }

    public static String getMeProfileUrl(String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/me?access_token=" + accessToken;
    }

    public static String getUserNotLoggedInUrl(String userId, String clientId) {
        // Same user route as getUserProfileUrl, but identified by client_id instead of an access
        // token.
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "?client_id=" + clientId;
    }

    public static String getUserProfileUrl(String userId, String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "?access_token=" + accessToken;
    }

    public static String getMyRecordingsUrl(String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/me/recordings?&access_token=" + accessToken;
    }

    public static String getSignedUserRecordingsUrl(String userId, String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/recordings?&access_token=" + accessToken;
    }

    public static String getDefaultUserRecordingsInUrl(String userId, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/recordings?&client_id=" + clientId;
    }

    public static String getUserLikedRecordings(String userId, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/recordings/liked?&client_id=" + clientId;
    }

    public static String getCommonRecordingsDataUrl(String filter) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings?filter=" + filter;
    }

    public static String getSongsApiUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/songs";
    }

    public static String getSubscribersListUrl(String userId, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/subscribers?client_id=" + clientId;
    }

    public static String getSubscribingListUrl(String userId, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/subscribing?client_id=" + clientId;
    }

    public static String getRecordingUrl(String recordingId, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "?fields=comments&client_id=" + clientId;
    }

    public static String getUpdateRecordingUrl(String recordingId) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId;
    }

    public static String getUploadRecordingUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings";
    }

    private static String getHttpProtocol() {
        return apiSecure ? "https://" : "http://";
    }

    public static String getDeleteRecordingUrl(String recordingId, String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/?access_token=" + accessToken;
    }

    public static String getCommentThreadUrl(String recordingId, String commentId, String clientId, String accessToken) {
        String baseUrl;
        // A non-null comment id switches to the lookup route for that single comment; without one
        // the route lists all comments of the recording.
        if (commentId != null) {
            baseUrl = getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/comments/" + commentId + "/lookup";
        } else {
            baseUrl = getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/comments";
        }
        // client_id always comes first in the query; access_token follows only when it is
        // non-null.
        String url = baseUrl + "?client_id=" + clientId;
        if (accessToken != null) {
            url = url + "&access_token=" + accessToken;
        }
        // Only lookup URLs get redirect=1: recording "7", comment "3", client "c" and a null token
        // give ".../v2/recordings/7/comments/3/lookup?client_id=c&redirect=1".
        if (commentId != null) {
            return url + "&redirect=1";
        }
        return url;
    }

    public static String getUserSubscribeUrl(String userId) {
        return getHttpProtocol() + apiServerDomain + "/v2/users/" + userId + "/subscribe";
    }

    public static String getPhotoActionUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/account/settings/photo/";
    }

    public static String getCoverPhotoActionUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/account/settings/background/";
    }

    public static String getSubtitleCanvasUrl() {
        // A page among the APK's bundled assets, so it ignores apiSecure and the server domain.
        return SUBTITLE_CANVAS_URL;
    }

    public static String getLikeRecordingActionUrl(String recordingId, String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/like?access_token=" + accessToken;
    }

    public static String getLikeCommentActionUrl(String recordingId, String accessToken, long commentId, String sig) {
        // The long comment id is written in decimal by concatenation; here sig comes before
        // access_token, whereas getDeleteCommentUrl puts it after.
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/comments/" + commentId + "/like?sig=" + sig + "&access_token=" + accessToken;
    }

    public static String getDeleteCommentUrl(String recordingId, long commentId, String accessToken, String sig) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/" + recordingId + "/comments/" + commentId + "?access_token=" + accessToken + "&sig=" + sig;
    }

    public static String getVoucherValidateUrl(String code, String clientId) {
        return getHttpProtocol() + apiServerDomain + "/v2/purchase/voucher?code=" + code + "&client_id=" + clientId;
    }

    public static String getPostRegisterDeviceUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/notifications/device";
    }

    public static String getTagRecordingsDataUrl(String tag) {
        // When the tag contains a "#", its first character is dropped, so "#pop" becomes "pop"; a
        // null tag throws NullPointerException at the contains call.
        if (tag.contains("#")) {
            tag = tag.substring(1);
        }
        return getHttpProtocol() + apiServerDomain + "/v2/recordings?tag=" + tag + "&filter=new";
    }

    public static String getSameSongRecordingDataUrl(String songId) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings?song_id=" + songId + "&filter=new";
    }

    public static String getPurchaseUrl(String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/purchase?access_token=" + accessToken;
    }

    public static String getSubsRecordingsDataUrl(String accessToken) {
        return getHttpProtocol() + apiServerDomain + "/v2/recordings/subscriptions?access_token=" + accessToken;
    }

    public static String getLatencyUrl() {
        return getHttpProtocol() + apiServerDomain + "/v2/app/latency?client_id=YOUR_CLIENT_ID";
    }

    private static String buildPath(String directory, String fileName) {
        // Joins directory and file name with one "/", so "/data/rec/temp" and "profile.jpg" give
        // "/data/rec/temp/profile.jpg".
        return directory + "/" + fileName;
    }
}
