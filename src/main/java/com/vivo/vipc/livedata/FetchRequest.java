/*
 * Carries one fetch: schema and cmd are fixed at construction, and the optional params and the
 * timeout (5000 by default) are set afterwards. LiveDataConsumer.fetchData rejects an empty schema
 * or a timeout below 1 before passing these on.
 */
package com.vivo.vipc.livedata;

import android.content.ContentValues;

public class FetchRequest
{
  private final int cmd;
  private long fetchTimeout = 5000L;
  private ContentValues parmas;
  private final String schema;
  
  public FetchRequest(String schema, int cmd)
  {
    this.schema = schema;
    this.cmd = cmd;
  }
  
  public int getCmd()
  {
    return cmd;
  }
  
  public long getFetchTimeout()
  {
    return fetchTimeout;
  }
  
  public ContentValues getParmas()
  {
    return parmas;
  }
  
  public String getSchema()
  {
    return schema;
  }
  
  public void setFetchTimeout(long fetchTimeout)
  {
    this.fetchTimeout = fetchTimeout;
  }
  
  public void setParmas(ContentValues parmas)
  {
    this.parmas = parmas;
  }
}
