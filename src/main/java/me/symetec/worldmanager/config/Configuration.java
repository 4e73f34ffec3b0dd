/*
 * Makes sure the plugin's data folder holds config.yml, the two language files and an empty
 * signs.yml, and brings the saved files up to date with the copies bundled in the jar. check
 * parses each bundled file and its saved copy with the same indentation scan into maps from dotted
 * key paths to raw values. When their "version" values differ, every path the saved file lacks is
 * written into it, under an existing section header through replaceFileString when one exists,
 * otherwise appended. The version line is then rewritten. hasSection tells which leading sections
 * the saved file already has, and errors are swallowed throughout.
 */
package me.symetec.worldmanager.config;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.symetec.worldmanager.Main;

import org.apache.commons.io.IOUtils;

public class Configuration {

	public static void check() {
		// Only these three files are merged. signs.yml is created empty below and never compared.
		String[] files = {"config.yml","en_US.yml","de_DE.yml"};
		try {
			if(!new File(Main.pl.getDataFolder(),"config.yml").exists())
				Main.pl.saveResource("config.yml", false);
			if(!new File(Main.pl.getDataFolder(),"en_US.yml").exists())
				Main.pl.saveResource("en_US.yml", false);
			if(!new File(Main.pl.getDataFolder(),"de_DE.yml").exists())
				Main.pl.saveResource("de_DE.yml", false);
			if(!new File(Main.pl.getDataFolder(),"signs.yml").exists())
				new File(Main.pl.getDataFolder(),"signs.yml").createNewFile();
		}catch(Exception e) {
		}
		try {
			for(String file : files) {
				HashMap<String, String> path_check = new HashMap<String, String>();
				HashMap<String,String> path_orig = new HashMap<String,String>();
				// path_check holds the bundled file and path_orig holds the saved one. Keys are
				// dotted paths such as "warpgui.size".
				Scanner sc = new Scanner(Configuration.class.getResourceAsStream("/"+file));
				String currentpath = "";
				int prespace = 0;
				int spaces = prespace;
	            while (sc.hasNextLine()) {
	            	try {
	                    int tempspace = 0;
	                    String line = sc.nextLine();
	                    // Indentation is counted in single spaces. Blank lines and comments are
	                    // skipped before the count becomes the new depth.
	                    while(line.startsWith(" ")) {
	                    	line = line.substring(1);
	                    	tempspace += 1;
	                    }
	                    if(line.contentEquals("") || line.startsWith("#")) continue;
	                    spaces = tempspace;
	                    if(spaces > prespace) {
	                    	if(line.contentEquals("")) {
	                    		continue;
	                    	}
	                    	// A line with exactly one ": " and text after it is a value under the
	                    	// current path. Any other line counts as a section header: its last
	                    	// character, normally the colon, is cut off and the rest is appended
	                    	// as a path section.
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_check.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1)+".";
	                    	}
	                    }else if(spaces < prespace) {
	                    	// the path keeps as many sections as the line's indentation reaches: the
	                    	// previous line stood split.length sections deep at prespace spaces.
	                    	String[] split = currentpath.split("\\.");
	                    	currentpath = "";
	                    	// Example: "a:" at 0 spaces, "  b:" at 2 and "    c: 1" at 4 store
	                    	// a.b.c. Then "  d: 2" at 2 keeps 2*2/4 = 1 section, so the path
	                    	// becomes "a." and a.d is stored. The integer division rounds down.
	                    	for(int j = 0; j < split.length * spaces / prespace; j++) {
	                    		currentpath = currentpath + split[j] + ".";
	                    	}
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_check.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1)+".";
	                    	}
	                    }else {
	                    	if(line.contentEquals("")) {
	                    		continue;
	                    	}
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_check.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1)+".";
	                    	}
	                    }
	                    prespace = spaces;
	            	}catch(Exception e) {
	            		//ignore
	            	}
	            }
	            sc.close();
	            // The saved copy is scanned the same way into path_orig.
	            sc = new Scanner(new File(Main.pl.getDataFolder(),file));
				currentpath = "";
				prespace = 0;
				spaces = prespace;
	            while (sc.hasNextLine()) {
	            	try {
	                    int tempspace = 0;
	                    String line = sc.nextLine();
	                    while(line.startsWith(" ")) {
	                    	line = line.substring(1);
	                    	tempspace += 1;
	                    }
	                    if(line.contentEquals("") || line.startsWith("#")) continue;
	                    spaces = tempspace;
	                    if(spaces > prespace) {
	                    	if(line.contentEquals("")) {
	                    		continue;
	                    	}
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_orig.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1) + ".";
	                    	}
	                    }else if(spaces < prespace) {
	                    	String[] split = currentpath.split("\\.");
	                    	currentpath = "";
	                    	for(int j = 0; j < split.length * spaces / prespace; j++) {
	                    		currentpath = currentpath + split[j] + ".";
	                    	}
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_orig.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1) + ".";
	                    	}
	                    }else {
	                    	if(line.contentEquals("")) {
	                    		continue;
	                    	}
	                    	if(line.contains(": ") && line.split(": ").length == 2) {
	                    		path_orig.put(currentpath+line.split(": ")[0], line.split(": ")[1]);
	                    	}else {
	                    		currentpath += line.substring(0, line.length()-1) + ".";
	                    	}
	                    }
	                    prespace = spaces;
	            	}catch(Exception e) {
	            		//ignore
	            	}
	            }
	            sc.close();
	            // Equal versions skip the file. A missing version key in either file throws here,
	            // and the outer catch then ends the check for this and every later file.
	            if(path_check.get("version").contentEquals(path_orig.get("version"))) continue;
	            // append the keys that the bundled file has and the saved one lacks
	            FileWriter fw = new FileWriter(new File(Main.pl.getDataFolder(),file), true);
	            BufferedWriter bw = new BufferedWriter(fw);
	            // each missing path goes at the end of the file with its parent headers, three
	            // spaces per level. "warpgui.size" with value 54 gives "warpgui:" and then
	            // "   size: 54". A section the saved file has already is not written again, since
	            // the loader keeps only its last copy: the rest goes in under that section's header.
	            for(String path : path_check.keySet()) {
	            	if(!path_orig.containsKey(path)) {
	            		if(!path.contains(".")){
	            			bw.write(path+": "+path_check.get(path)+"\n");
	            		}else {
	            			String spc = "";
	            			String[] split = path.split("\\.");
	            			int inshift = 0;
	            			int depth = 0;
	            			String section = "";
	            			// Walks down the path while the saved file has that section. section
	            			// ends as the deepest existing prefix, such as "warpgui.", and inshift
	            			// holds three spaces per level found.
	            			while(depth < split.length-1 && hasSection(path_orig, section+split[depth]+".")) {
	            				section += split[depth]+".";
	            				inshift += 3;
	            				depth++;
	            			}
	            			String header = "";
	            			// header gets inshift minus three spaces, the indentation the regex
	            			// expects in front of that deepest existing header. With one level
	            			// found, it is empty.
	            			for(int j = 3; j < inshift; j++) {
	            				header = header + " ";
	            			}
	            			String block = "";
	            			// The sections the saved file lacks are built as new header lines,
	            			// each three spaces deeper than the last.
	            			while(depth < split.length-1) {
	            				String ppart = split[depth];
	            				spc = "";
	            				for(int j = 0; j < inshift; j++) {
	            					spc = spc + " ";
	            				}
	            				block += spc+ppart+":\n";
	            				inshift += 3;
	            				depth++;
	            			}
	            			spc = "";
        					for(int j = 0; j < inshift; j++) {
        						spc = spc + " ";
        					}
        					block += spc+split[split.length-1]+": "+path_check.get(path)+"\n";
        					// With no existing section, the whole block is appended at the end of
        					// the file.
        					if(section.contentEquals("")) {
        						bw.write(block);
        					}else {
        						// The writer is flushed so that keys appended earlier are on disk
        						// before replaceFileString reads and rewrites the file.
        						bw.flush();
        						String[] sections = section.split("\\.");
        						// The regex finds the header line, which may end in spaces or
        						// tabs, and puts the block after it. The section name is quoted
        						// and the block escaped, so dots, $ or backslashes in them stay
        						// literal. The block's trailing newline is cut because the
        						// header's own line break follows it.
        						replaceFileString(new File(Main.pl.getDataFolder(),file),"(?m)^("+header+Pattern.quote(sections[sections.length-1])+":[ \\t]*)$","$1\n"+Matcher.quoteReplacement(block.substring(0, block.length()-1)));
        					}
	            		}
	            		// Recording the path lets hasSection see sections written just now, so a
	            		// later key under them goes in under their header instead of making a
	            		// second copy.
	            		path_orig.put(path, path_check.get(path));
	            	}
	            }
	            bw.close();
	            fw.close();
	            // replaceAll treats the old text as a regular expression and replaces every match.
	            replaceFileString(new File(Main.pl.getDataFolder(),file),"version: "+path_orig.get("version"),"version: "+path_check.get("version"));
			}
		}catch(Exception e) {
		}
	}
	
	/**
	 * The prefix is passed with its trailing dot, so "warp." does not match a key like
	 * "warpgui.size".
	 */
	private static boolean hasSection(HashMap<String, String> paths, String section) {
		for(String path : paths.keySet()) {
			if(path.startsWith(section)) return true;
		}
		return false;
	}
	
	/**
	 * Reads the whole file in the platform charset, applies replaceAll with old as the pattern and
	 * writes the result back. The read finishes before the output stream opens, because opening it
	 * empties the file. IOExceptions are ignored.
	 */
	private static void replaceFileString(File file, String old, String replacement) {
	    try {
	      FileInputStream fis = new FileInputStream(file);
	      
	      String content = IOUtils.toString(fis, Charset.defaultCharset());
	      content = content.replaceAll(old, replacement);
	      
	      FileOutputStream fos = new FileOutputStream(file);
	      IOUtils.write(content, fos, Charset.defaultCharset());

	      fis.close();
	      fos.close();
	    } catch (IOException e) {
	    }
	}
}
