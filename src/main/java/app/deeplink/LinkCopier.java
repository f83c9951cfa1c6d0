/*
 * Builds a Link for deep-link routing whose detail list holds copies of the given account link
 * details. All other Link fields are set to an empty list or empty strings.
 */
package app.deeplink;

import com.oplus.pay.opensdk.deeplink.router.link.data.Link;
import com.oplus.pay.opensdk.deeplink.router.link.data.LinkDataAccount;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class LinkCopier {

    public static Link copyLinks(List<LinkDataAccount.LinkDetail> orgLinkDetailList) {
        // Presized to the source count, because exactly one copy is added for each source detail.
        ArrayList<LinkDataAccount.LinkDetail> linkDetails = new ArrayList<>(orgLinkDetailList.size());
        for (LinkDataAccount.LinkDetail linkDetail : orgLinkDetailList) {
            // Each copy starts with all six fields null and gets only type, URL and package name,
            // so any other source fields are dropped.
            LinkDataAccount.LinkDetail linkDetail1 = new LinkDataAccount.LinkDetail((String) null, (String) null, (String) null, (String) null, (String) null, (String) null);
            linkDetail1.setLinkType(linkDetail.getLinkType());
            linkDetail1.setLinkUrl(linkDetail.getLinkUrl());
            linkDetail1.setPackageName(linkDetail.getPackageName());
            linkDetails.add(linkDetail1);
        }
        return new Link(CollectionsKt.emptyList(), "", "", linkDetails, "", "");
    }
}
