package com.pelletro.transformavatars.Enity;

public class Custom_Enums {

    /**
     * The side menu's entries, each with the text the drawer shows for it.
     */
    public enum Set_Enity {
        Set_Enity1("意见反馈"),
        Set_Enity2("检查新版本"),
        Set_Enity3("隐私政策"),
        Set_Enity4("服务协议"),
        Set_Enity5("设置"),
        Set_Enity6("退出");

        private final String title;

        Set_Enity(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
