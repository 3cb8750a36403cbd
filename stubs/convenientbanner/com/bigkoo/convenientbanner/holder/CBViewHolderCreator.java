// Stand-in for the ConvenientBanner library's holder factory (no registry serves it).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {

	H createHolder();
}
