/*
 * Holds the server URLs as static strings, each built once at class load by appending a path to
 * baseUrl; some end in "?" or "examId=" so that callers append the query or the exam id.
 */
package app.data;

/**
 * Contains all HTTP API paths for the application.
 */
public class ApiEndpoints {


    /**
     * Reassigning this later leaves the other URLs unchanged, because they were concatenated when
     * the class loaded.
     */
    public static String baseUrl = "https://exam-portal.example/cbtapi/api/";


    public static String clientSettingsUrl = baseUrl + "users/GetClientMobileAppSettings?";
    public static String checkUserUrl = baseUrl + "users/CheckUser";
    public static String getUserUrl = baseUrl + "users/GetUser";
    public static String availableExamsUrl = baseUrl + "home/GetAvailableExams";
    public static String downloadExamUrl = baseUrl + "home/DownloadExam?examId=";
    public static String downloadReportUrl = baseUrl + "home/DownloadDetailedReport";
    public static String examResultsUrl = baseUrl + "home/GetExamResults";
    public static String examResultsAvailableUrl = baseUrl + "home/IsExamResultsAvailable";


    public static String submitResponseUrl = baseUrl + "home/SubmitUserResponse";
    public static String startExamUrl = baseUrl + "home/StartExam";


}
