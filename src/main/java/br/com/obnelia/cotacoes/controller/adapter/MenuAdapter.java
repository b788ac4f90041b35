/*
 * Builds the navigation menu as a flat list of rows from the MenuItem enum and draws each row as
 * one of four view kinds. initialize walks MenuItem.values() in declaration order and drops
 * entries whose localized title is in the hidden list. addItemToMenu inserts a divider before the
 * rate-app entry. It expands the featured-apps entry into a section header plus one row per app
 * from FeaturedAppsManager, or adds nothing when that list is empty. getItemViewType turns each
 * row's MenuItemType into its ordinal, which getView uses to pick a layout. mSelectedItemIndex is
 * a list position read by getView for highlighting and by getSelectedItemLabel; reset rebuilds the
 * rows but leaves that index unchanged.
 */
package br.com.obnelia.cotacoes.controller.adapter;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.obnelia.cotacoes.R;
import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.featuredapps.FeaturedAppsManager;
import br.com.obnelia.tools.featuredapps.model.bean.FeaturedAppBean;
import br.com.obnelia.tools.views.customtextview.view.CustomTextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter da lista para o menu.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Marks that no row is selected; getSelectedItemLabel returns null for this or any other
     * negative index.
     */
    public static final int INVALID_INDEX = -1;
    /**
     * Log tag.
     */
    private static final String LOG_TAG = "MenuAdapter";
    /**
     * Quantidade de tipos de views na lista (Divisor, Seção, Featured Apps e Item normal).
     */
    private static final int VIEW_TYPE_COUNT = 4;
    /**
     * Index do item que foi selecionado no menu.
     */
    private int mSelectedItemIndex;
    /**
     * Lista de itens do menu customizado.
     */
    private final List<CustomMenuItem> mMenuItems = new ArrayList<>();

    /**
     * Construtor da classe.
     *
     * @param hiddenTabsLabelList Opção de menu a ser escondida.
     */
    public MenuAdapter(List<String> hiddenTabsLabelList) {
        initialize(hiddenTabsLabelList);
        // The menu starts with no highlighted row.
        mSelectedItemIndex = INVALID_INDEX;
    }

    /**
     * Inicia a estrutura da classe
     *
     * @param hiddenTabsLabelList Lista de opessões a serem escondidas.
     */
    public void initialize(List<String> hiddenTabsLabelList) {
        // A null hidden list shows every entry. Otherwise entries are matched by their localized
        // title, not their enum name, so a hidden label must equal the string resource text
        // exactly.
        if (hiddenTabsLabelList != null) {

            for (MenuItem menuItem : MenuItem.values()) {

                // getMenuText returns null for MENU_ITEM_FEATURED_APPS, so that entry is kept
                // unless the hidden list itself holds a null.
                String title = getMenuText(menuItem);
                if (!hiddenTabsLabelList.contains(title)) {

                    addItemToMenu(menuItem);
                }
            }
        } else {

            for (MenuItem menuItem : MenuItem.values()) {

                addItemToMenu(menuItem);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // getItemViewType returns a MenuItemType ordinal, so indexing values() recovers the row
        // type; the two methods must keep using the same ordinals.
        MenuItemType itemType = MenuItemType.values()[getItemViewType(position)];

        CustomMenuItem menuItem = mMenuItems.get(position);

        ViewHolder viewHolder;
        // Since getViewTypeCount reports four types, a recycled convertView comes from a row of
        // the same type, so the holder in its tag has the fields this type needs. Divider and
        // section holders carry no fields but are still tagged.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Monta a view de acordo com o tipo do item
            switch (itemType) {
                case DIVIDER_ITEM:
                    convertView = inflater.inflate(R.layout.menu_list_item_divider, parent, false);

                    break;
                case SECTION_ITEM:

                    convertView = inflater.inflate(R.layout.menu_list_item_section, parent, false);
                    // Setting any click listener, even null, makes the view clickable, so the
                    // section header takes taps itself instead of passing them to the list's item
                    // click handling.
                    convertView.setOnClickListener(null);

                    break;
                case FEATURED_APPS_ITEM:

                    convertView = inflater.inflate(R.layout.menu_list_item_featured_apps, parent, false);

                    viewHolder.mTitle = (CustomTextView) convertView.findViewById(R.id.menu_list_item_text);
                    viewHolder.mContainer = convertView.findViewById(R.id.menu_list_item_container);
                    viewHolder.mNetworkIcon = (NetworkImageView) convertView.findViewById(R.id.menu_list_item_icon);

                    break;
                default:

                    convertView = inflater.inflate(R.layout.menu_list_item_default, parent, false);

                    viewHolder.mTitle = (CustomTextView) convertView.findViewById(R.id.menu_list_item_text);
                    viewHolder.mContainer = convertView.findViewById(R.id.menu_list_item_container);
                    viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.menu_list_item_icon);

                    break;
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Compares positions, not items, so the highlight follows whatever row sits at
        // mSelectedItemIndex after a reset.
        final boolean selected = mSelectedItemIndex == position;

        // Título
        if (itemType == MenuItemType.FEATURED_APPS_ITEM) {

            // Divider and section rows need no binding; only featured-app and default rows have a
            // title, container and icon.
            applyText(viewHolder, menuItem.getFeaturedApp().getName(), selected);
            loadImageBackground(viewHolder, menuItem.getFeaturedApp().getThumbUrl());
        } else if (itemType == MenuItemType.DEFAULT_ITEM) {

            applyText(viewHolder, getMenuText(menuItem.getMenuItem()), selected);
            applyImageBackground(viewHolder, getMenuIcon(menuItem.getMenuItem()));
        }

        return convertView;
    }

    @Override
    public int getCount() {

        return mMenuItems.size();
    }

    @Override
    public Object getItem(int i) {

        return mMenuItems.get(i);
    }

    /**
     * Ids are just positions, so they change whenever reset rebuilds the list.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        // Stays 0, which is SECTION_ITEM's ordinal, when a row's type is null. Each listed
        // constant maps to its own ordinal.
        int itemViewType = 0;
        CustomMenuItem customMenuItem = ((CustomMenuItem) getItem(position));
        if (customMenuItem.getMenuItemType() != null) {

            switch (customMenuItem.getMenuItemType()) {
                case DIVIDER_ITEM:
                    itemViewType = MenuItemType.DIVIDER_ITEM.ordinal();
                    break;
                case SECTION_ITEM:
                    itemViewType = MenuItemType.SECTION_ITEM.ordinal();
                    break;
                case FEATURED_APPS_ITEM:
                    itemViewType = MenuItemType.FEATURED_APPS_ITEM.ordinal();
                    break;
                default:
                    itemViewType = MenuItemType.DEFAULT_ITEM.ordinal();
                    break;
            }
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {

        // Must equal the number of MenuItemType constants, since ordinals 0 to 3 are used directly
        // as view type ids.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Pega a posição de um item do menu na lista.
     *
     * @param menuItem Item a ser identificado.
     * @return Posição do item no menu.
     */
    public int getItemIndex(MenuItem menuItem) {

        // Returns -1, the same value as INVALID_INDEX, when the entry was hidden or never added.
        // Only the first match counts. For MENU_ITEM_FEATURED_APPS that is the first app row,
        // because the section header has no menu item.
        int index = -1;
        for (CustomMenuItem item : mMenuItems) {

            if (item.getMenuItem() != null && item.getMenuItem().equals(menuItem)) {

                index = mMenuItems.indexOf(item);
                break;
            }
        }

        return index;
    }

    /**
     * Seta o index do item selecionado no menu.
     *
     * @param selectedItemIndex Index do item selecionado.
     */
    public void setSelectedItemIndex(int selectedItemIndex) {

        // Not range-checked; getSelectedItemLabel calls mMenuItems.get with this value, so it must
        // be negative or inside the current list.
        this.mSelectedItemIndex = selectedItemIndex;
    }

    /**
     * Pega o label do item do menu selecionado.
     *
     * @return Nome do item no menu.
     */
    public String getSelectedItemLabel() {

        // For a divider, section or featured-app row, getMenuText yields null, so the label is
        // null there too.
        return mSelectedItemIndex >= 0 ? getMenuText(mMenuItems.get(mSelectedItemIndex).getMenuItem()) : null;
    }

    /**
     * Reseta a lista do menu.
     *
     * @param removedItemsTitles lista de Strings com opções a serem escondidas.
     */
    public void reset(List<String> removedItemsTitles) {

        // Rebuilding also rereads the featured apps list, so the rows reflect the manager's
        // current contents.
        mMenuItems.clear();
        initialize(removedItemsTitles);
    }

    /**
     * Adiciona o item e Featured Apps ao Menu.
     *
     * @param menuItem MenuItem ref.
     */
    private void addItemToMenu(final MenuItem menuItem) {

        // The single featured-apps enum entry never becomes a row of its own; it is replaced by
        // its section and app rows.
        if (menuItem == MenuItem.MENU_ITEM_FEATURED_APPS) {

            addFeaturedAppsToMenu();
        } else {

            if (menuItem == MenuItem.MENU_ITEM_RATE_APP) {

                // The divider is placed directly before the rate-app row, separating it from the
                // entries above.
                mMenuItems.add(new CustomMenuItem(MenuItemType.DIVIDER_ITEM));
            }

            mMenuItems.add(new CustomMenuItem(MenuItemType.DEFAULT_ITEM, menuItem));
        }
    }

    /**
     * Adiciona o Featured Apps ao Menu.
     */
    private void addFeaturedAppsToMenu() {

        if (!FeaturedAppsManager.getInstance().getFeaturedAppsList().isEmpty()) {

            mMenuItems.add(new CustomMenuItem(MenuItemType.SECTION_ITEM));
            for (FeaturedAppBean featuredAppBean : FeaturedAppsManager.getInstance().getFeaturedAppsList()) {

                // Each app row keeps MENU_ITEM_FEATURED_APPS as its menu item, so getItemIndex can
                // locate the group and getMenuText returns null for it.
                mMenuItems.add(new CustomMenuItem(MenuItemType.FEATURED_APPS_ITEM, MenuItem.MENU_ITEM_FEATURED_APPS,
                    featuredAppBean));
            }
        }
    }

    /**
     * Pega o nome do item do menu.
     *
     * @param menuItem Item no menu.
     * @return nome do item do menu.
     */
    private String getMenuText(MenuItem menuItem) {

        String result = null;
        // Strings come from the application context held by UOLSingleton, not from the list's own
        // context.
        Resources resources = UOLSingleton.getInstance().getApplicationContext().getResources();

        if (menuItem != null) {
            switch (menuItem) {
                case MENU_ITEM_HOME:
                    result = resources.getString(R.string.menu_item_home);
                    break;
                case MENU_ITEM_MY_WALLET:
                    result = resources.getString(R.string.menu_item_my_wallet);
                    break;
                case MENU_ITEM_LAST_NFV:
                    result = resources.getString(R.string.menu_item_last_nfv);
                    break;
                case MENU_ITEM_CONVERTER:
                    result = resources.getString(R.string.menu_item_converter);
                    break;
                case MENU_ITEM_CALCULATORS:
                    result = resources.getString(R.string.menu_item_calculators);
                    break;
                case MENU_ITEM_RATE_APP:
                    result = resources.getString(R.string.menu_item_rate_app);
                    break;
                case MENU_ITEM_SEND_EMAIL:
                    result = resources.getString(R.string.menu_item_send_email);
                    break;
                case MENU_ITEM_PRIVACY_POLICY:
                    result = resources.getString(R.string.menu_item_privacy_policy);
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Pega a imagem correspondente ao item do menu.
     *
     * @param menuItem Item no menu.
     * @return Icone do item do menu.
     */
    private int getMenuIcon(MenuItem menuItem) {

        // Returns 0 for a null or unmatched entry. Default rows never carry the featured-apps
        // entry, so getView always receives a real drawable id.
        int result = 0;

        if (menuItem != null) {
            switch (menuItem) {
                case MENU_ITEM_HOME:
                    result = R.drawable.ic_menu_home;
                    break;
                case MENU_ITEM_MY_WALLET:
                    result = R.drawable.ic_menu_my_wallet;
                    break;
                case MENU_ITEM_LAST_NFV:
                    result = R.drawable.ic_menu_last_nfv;
                    break;
                case MENU_ITEM_CONVERTER:
                    result = R.drawable.ic_menu_converter;
                    break;
                case MENU_ITEM_CALCULATORS:
                    result = R.drawable.ic_menu_calculator;
                    break;
                case MENU_ITEM_RATE_APP:
                    result = R.drawable.ic_menu_rate_app;
                    break;
                case MENU_ITEM_SEND_EMAIL:
                    result = R.drawable.ic_menu_send_email;
                    break;
                case MENU_ITEM_PRIVACY_POLICY:
                    result = R.drawable.ic_privacy_policy;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Aplica o nome ao item do menu de acordo com a seleção.
     *
     * @param viewHolder      Holder da view.
     * @param text            Texto do menu.
     * @param checkedSelected Flag de seleção.
     */
    private void applyText(@NonNull ViewHolder viewHolder, String text, boolean checkedSelected) {

        // Uses mTitle and mContainer, which only featured-app and default holders set.
        viewHolder.mTitle.setText(text);
        // Cor de fundo do item
        if (checkedSelected) {
            // Both branches are needed because views are recycled. A view that was highlighted
            // must get the normal selector back when it is reused for an unselected row.
            viewHolder.mContainer.setBackgroundColor(ContextCompat.getColor(
                UOLSingleton.getInstance().getApplicationContext(), R.color.menu_list_item_background_selected));
        } else {
            viewHolder.mContainer.setBackgroundResource(R.drawable.menu_list_item_background_selector);
        }
    }

    /**
     * Aplica o background ao item do menu de acordo com a seleção.
     *
     * @param viewHolder      Holder da view.
     * @param backgroundResId Icone do item.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void applyImageBackground(@NonNull ViewHolder viewHolder, int backgroundResId) {

        // Ícone
        Drawable image = UOLSingleton.getInstance().getApplicationContext().getResources().getDrawable(backgroundResId);

        if (image != null) {

            // Removes any color filter so the icon is drawn in its own colors.
            image.clearColorFilter();
        }

        // setBackgroundDrawable is used below API 16 and setBackground from API 16 on. The
        // TargetApi annotation covers the newer call for lint.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            viewHolder.mIcon.setBackgroundDrawable(image);
        } else {

            viewHolder.mIcon.setBackground(image);
        }
    }

    /**
     * Método para aplicar a imagem de fundo nos Featured Apps.
     *
     * @param viewHolder   Holder da view.
     * @param featuredThumbUrl Icone do item.
     */
    private void loadImageBackground(ViewHolder viewHolder, String featuredThumbUrl) {

        // A null or blank thumbnail URL skips loading entirely.
        if (!StringUtils.isBlank(featuredThumbUrl)) {

            // The placeholder is shown while the remote image loads or if it fails.
            viewHolder.mNetworkIcon.setDefaultImageResId(R.drawable.ic_menu_featured_apps_default_icon);
            UOLComm.getInstance().loadImage(featuredThumbUrl, viewHolder.mNetworkIcon);
        }
    }

    /**
     * ViewHolder.
     */
    static class ViewHolder {

        /**
         * mIcon is set only for default rows and mNetworkIcon only for featured-app rows; divider
         * and section holders leave all four null.
         */
        private CustomTextView mTitle;
        private ImageView mIcon;
        private View mContainer;
        private NetworkImageView mNetworkIcon;

        private ViewHolder() {}
    }

    /**
     * One menu row. The type is always given; mMenuItem is null for divider and section rows, and
     * mFeaturedApp is set only for featured-app rows.
     */
    public static class CustomMenuItem {

        private MenuItemType mType;
        private FeaturedAppBean mFeaturedApp;
        private MenuItem mMenuItem;

        public CustomMenuItem(MenuItemType type) {
            this.mType = type;
        }

        public CustomMenuItem(MenuItemType type, MenuItem menuItem, FeaturedAppBean featuredAppBean) {

            this.mType = type;
            this.mMenuItem = menuItem;
            this.mFeaturedApp = featuredAppBean;
        }

        private CustomMenuItem(MenuItemType type, MenuItem menuItem) {

            this.mType = type;
            this.mMenuItem = menuItem;
        }

        public MenuItem getMenuItem() {
            return mMenuItem;
        }

        public FeaturedAppBean getFeaturedApp() {

            return mFeaturedApp;
        }

        public MenuItemType getMenuItemType() {

            return mType;
        }
    }

    /**
     * Opções do menu.
     */
    public enum MenuItem {

        /**
         * Declaration order is the order in which entries appear in the menu.
         */
        MENU_ITEM_HOME("inicio"),
        MENU_ITEM_MY_WALLET("carteira"),
        MENU_ITEM_LAST_NFV("ultimas"),
        MENU_ITEM_CONVERTER("conversor"),
        MENU_ITEM_CALCULATORS("calculadoras"),
        MENU_ITEM_FEATURED_APPS("divulgacao"),
        MENU_ITEM_RATE_APP("avaliar app"),
        MENU_ITEM_SEND_EMAIL("enviar sugestao"),
        MENU_ITEM_PRIVACY_POLICY("politica de privacidade");

        private String mName;

        MenuItem(String name) {

            mName = name;
        }

        /**
         * Returns the lowercase tag given to the constant; the menu title comes from getMenuText
         * instead.
         */
        @Override
        public final String toString() {

            return mName;
        }
    }

    /**
     * Tipos de items na lista do Menu.
     */
    enum MenuItemType {

        /**
         * Ordinals serve as list view type ids, so adding a constant also requires raising
         * VIEW_TYPE_COUNT.
         */
        SECTION_ITEM,
        DIVIDER_ITEM,
        FEATURED_APPS_ITEM,
        DEFAULT_ITEM;
    }
}
