/*
 * Runs each submitted job's GET on its own new thread, then raises JobDone with the job on its
 * target through the main looper. A 2xx reply stores the whole body and sets _success; any other
 * status or an exception leaves _success unchanged and sets _errormessage.
 */
package taldavik.hfspeed;

public class httputils2service {
public static String  _submitjob(final httpjob _job) throws Exception{
// the download runs off the main thread, JobDone is raised on the main thread
new Thread(new Runnable() {
public void run() {
try { 
java.net.HttpURLConnection _connection = (java.net.HttpURLConnection) new java.net.URL(_job._link).openConnection();
// Integer division keeps the hundreds digit, so 200 to 299 pass while 304 or 404 do not; 404 gives
// the text "404 Not Found".
if (_connection.getResponseCode()/100==2) { 
_job._response = _connection.getInputStream().readAllBytes();
_job._success = anywheresoftware.b4a.keywords.Common.True;
 }else {
_job._errormessage = _connection.getResponseCode()+" "+_connection.getResponseMessage();
 };
 } 
       catch (Exception e) {
_job._errormessage = e.toString();
 };
new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
public void run() {
anywheresoftware.b4a.keywords.Common.CallSubNew2(_job.ba,_job._target,"JobDone",_job);
}
});
}
}).start();
return "";
}
}
