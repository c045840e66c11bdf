/*
 * Carries one HTTP GET from request to result. _initialize stores the BA, the job name and the
 * module that later receives JobDone. _download records the link and passes the job to
 * httputils2service, which fills _success and _response or _errormessage before JobDone.
 * _getinputstream reads _response from memory, so it needs a successful job and must come before
 * _release, which drops the bytes.
 */
package taldavik.hfspeed;

import anywheresoftware.b4a.BA;

public class httpjob {
public BA ba;
public String _jobname = "";
public boolean _success = false;
public String _errormessage = "";
public Object _target = null;
public String _link = "";
public byte[] _response = null;

public String  _initialize(BA _ba,String _name,Object _targetmodule) throws Exception{
ba = _ba;
_jobname = _name;
_target = _targetmodule;
return "";
}
public String  _download(String _link) throws Exception{
this._link = _link;
httputils2service._submitjob(this);
return "";
}
public anywheresoftware.b4a.AbsObjectWrapper<java.io.InputStream> _getinputstream() throws Exception{
anywheresoftware.b4a.AbsObjectWrapper<java.io.InputStream> _in = new anywheresoftware.b4a.AbsObjectWrapper<java.io.InputStream>();
_in.setObject(new java.io.ByteArrayInputStream(_response));
return _in;
}
public String  _release() throws Exception{
_response = null;
return "";
}
}
