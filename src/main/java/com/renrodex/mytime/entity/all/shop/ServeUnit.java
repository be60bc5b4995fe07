package com.renrodex.mytime.entity.all.shop;

import java.util.List;

/**
 * A section of a shop's service list (洗车, 保养, 美容, 装潢, 组合套餐), built locally from the
 * shop's ServeItems.
 */
public class ServeUnit {

    private String itemName;
    private List<ServeItem> serveItems;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<ServeItem> getServeItems() {
        return serveItems;
    }

    public void setServeItems(List<ServeItem> serveItems) {
        this.serveItems = serveItems;
    }

    /**
     * A service a shop offers. itemType 1 = catalogue item, 0 = combo; projectCategoryId 1..4 is
     * its section for catalogue items.
     */
    public static class ServeItem {

        private int itemType;
        private int projectCategoryId;
        private String itemName;
        private String description;
        private double curPrice;
        private String oldPrice;
        private String shopItemId;

        public int getItemType() {
            return itemType;
        }

        public int getProjectCategoryId() {
            return projectCategoryId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getDescription() {
            return description;
        }

        public double getCurPrice() {
            return curPrice;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public String getShopItemId() {
            return shopItemId;
        }
    }
}
