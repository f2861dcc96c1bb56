/*
 * Two channel kinds, each with a numeric code and display name; getCode(int) maps a code back to
 * its constant.
 */
package com.vivo.vsync.sdk.channel;

public enum ChannelType
{
    Message(0, "Message"),
    File(1, "File");

    private ChannelType(int code, String name)
    {
        this.code = code;
        this.name = name;
    }

    /**
     * Linear scan of values(): getCode(1) gives File, while an unknown code such as 5 gives null,
     * so callers must check.
     */
    public static ChannelType getCode(int code)
    {
        ChannelType values[] = values();
        int len = values.length;
        for(int i = 0; i < len; i++)
        {
            ChannelType channelType = values[i];
            if(channelType.code == code)
                return channelType;
        }

        return null;
    }

    public final int getCode()
    {
        return code;
    }

    public final String getName()
    {
        return name;
    }

    public final String toString()
    {
        return (new StringBuilder("ChannelType:")).append(name).toString();
    }

    public int code;
    public String name;

}
