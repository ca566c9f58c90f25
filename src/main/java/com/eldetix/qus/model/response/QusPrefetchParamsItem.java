package com.eldetix.qus.model.response;

/**
 * One prefetch parameter. nodes is the JSON path where the value is found in the prefetched
 * video info.
 */
public class QusPrefetchParamsItem
{
    private String name;
    private String value;
    private String[] nodes;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String[] getNodes()
    {
        return nodes;
    }
}
