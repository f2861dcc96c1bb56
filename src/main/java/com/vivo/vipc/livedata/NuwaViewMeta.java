/*
 * Pairs a Nuwa layout path with a view listener, and it can only be built through Builder because
 * the constructor is private. The builder's fields start null, and each setter returns the builder
 * for chaining. build copies the current values, so later changes to the builder don't affect an
 * already-built meta, which has no setters.
 */
package com.vivo.vipc.livedata;

public class NuwaViewMeta
{
  private String nuwaLayoutPath;
  private NuwaViewListener nuwaViewListener;
  
  private NuwaViewMeta(NuwaViewMeta.Builder builder)
  {
    nuwaLayoutPath = builder.nuwaLayoutPath;
    nuwaViewListener = builder.nuwaViewListener;
  }
  
  public static NuwaViewMeta.Builder newBuilder()
  {
    return new NuwaViewMeta.Builder();
  }
  
  /**
   * Seeds a new builder from an existing meta so a modified copy can be derived; a null meta
   * throws NullPointerException.
   */
  public static NuwaViewMeta.Builder newBuilder(NuwaViewMeta meta)
  {
    NuwaViewMeta.Builder builder = newBuilder();
    builder.nuwaLayoutPath = meta.getNuwaLayoutPath();
    builder.nuwaViewListener = meta.getNuwaViewListener();
    return builder;
  }
  
  public String getNuwaLayoutPath()
  {
    return nuwaLayoutPath;
  }
  
  public NuwaViewListener getNuwaViewListener()
  {
    return nuwaViewListener;
  }
  
  public static final class Builder
  {
    private String nuwaLayoutPath;
    private NuwaViewListener nuwaViewListener;
    
    private Builder() {}
    
    public final NuwaViewMeta build()
    {
      return new NuwaViewMeta(this);
    }
    
    public final Builder nuwaLayoutPath(String nuwaLayoutPath)
    {
      this.nuwaLayoutPath = nuwaLayoutPath;
      return this;
    }
    
    public final Builder nuwaViewListener(NuwaViewListener nuwaViewListener)
    {
      this.nuwaViewListener = nuwaViewListener;
      return this;
    }
  }
}
