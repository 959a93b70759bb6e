package com.pelletro.transformavatars.Enity;

/**
 * One history record: the saved picture's path (data01), what made it (type) and when (time).
 */
public class NamedData {
    private Long id;
    private String time;
    private String type;
    private String data01;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData01() {
        return data01;
    }

    public void setData01(String data01) {
        this.data01 = data01;
    }
}
