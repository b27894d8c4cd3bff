package com.alnoza.stylebaby.cart;

import com.alnoza.stylebaby.database.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart that ProductDao.loadProducts fills: products and items hold the same products, and
 * totalPrice is their sum as text.
 */
public class ProductCart {
    public static List<Product> products = new ArrayList<>();
    public static List<Product> items = new ArrayList<>();
    public static String totalPrice = "0";

    public static void addProduct(Product product) {
        products.add(product);
        items.add(product);
    }
}
