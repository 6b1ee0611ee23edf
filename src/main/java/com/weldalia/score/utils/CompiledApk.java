/*
 * Builds one signed apk per channel from a Windows project folder by running Android SDK
 * command-line tools. main runs dx once to dex the compiled classes and jars, then replaceChannel
 * loops over channels. For each channel it writes the channel name over the placeholder in
 * strings.xml, and generatePackage runs aapt, apkbuilder and jarsigner. The original strings.xml
 * is restored after the loop. Every external process has its stdout and stderr drained by
 * StreamPrinter threads before waitFor. All paths and signing settings come from the static
 * constants.
 */
package com.weldalia.score.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CompiledApk 
{
	public static final String PROJECT_PATH = "E:\\产品项目打包\\其他\\CBA\\CBA2013_2_20_10\\"; //工程目录
	
	private static final String androidSDK_PATH = "E:\\android\\android-sdk-windows\\";
	
	public static final String commomPath = "E:\\产品项目打包\\其他\\CBA\\";
	
	private static final String apk_PATH = commomPath + "Output\\";
	
	public static final String keystore_path = commomPath + "cba.keystore";
	
	public static final String keystore_password = "KEYSTORE_PASSWORD";
	
	public static final String keystore_alias = "cba联赛官方应用";
	/**
	 * 针对不同渠道ARRAY
	 */
	public static String[] channels = new String[] {"91","anzhuo","anzhi","mumayi","googleplay","bifenpai"};
	
	/**
	 * 渠道占位字符
	 */
	private static final String channelFlag = "app_channel";
	
	public static void main(String[] args) {
		try {
			System.out.println("dx.bat start...");
			// dx runs only once because the channel loop changes nothing but strings.xml, so one
			// classes.dex serves every apk.
			Process process = Runtime.getRuntime().exec(androidSDK_PATH + "platform-tools\\dx.bat --dex --output=" + PROJECT_PATH + "bin\\classes.dex " + PROJECT_PATH + "bin\\classes " + PROJECT_PATH + "libs\\*.jar");
			// Both streams are read on their own threads so the child process cannot block on a
			// full pipe before waitFor returns.
			StreamPrinter errorPrinter = new StreamPrinter(process.getErrorStream());
			StreamPrinter outputPrinter = new StreamPrinter(process.getInputStream());
			errorPrinter.start();
			outputPrinter.start();
			process.waitFor();
			process.destroy();
			System.out.println("dx.bat over...");
			replaceChannel();
			System.out.println("execute finished!");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * 按渠道替换strings.xml中的渠道占位字符并打包
	 */
	public static void replaceChannel() {
		try {
			String outPath = PROJECT_PATH + "res\\values\\strings.xml";
			String content = read(outPath);
			for(int i=0;i<channels.length;i++) {
				String tmpContent = content;
				// replaceFirst treats the placeholder as a regex and replaces only its first
				// occurrence. Each pass starts from the untouched content, so no earlier channel
				// name carries over.
				tmpContent = tmpContent.replaceFirst(channelFlag, channels[i]);
				write(tmpContent, outPath);
				System.out.println("replace channel name over...");
				generatePackage(i);
			}
			// Puts the placeholder version back so the project is left as it was; an exception
			// inside the loop jumps past this write.
			write(content, outPath);//再把内容写回去
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns whatever was read before an error, or an empty string for a missing file; every line
	 * gets a trailing "\n", even when the file's last line had none.
	 */
	public static String read(String path)//读取String
	{
		StringBuffer res = new StringBuffer();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),"UTF-8"));
			String line = null;
			while((line = reader.readLine()) != null)
			{
				res.append(line + "\n");
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res.toString();
	}
	
	/**
	 * Returns true only when the whole text was written and closed; on failure it prints the error
	 * and returns false, and replaceChannel does not check the result.
	 */
	public static boolean write(String cont,String dist)//写入文件
	{
		boolean res = false;
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dist)),"utf-8");
			writer.write(cont);
			writer.flush();
			writer.close();
			res = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * 打包
	 * @param channelid
	 */
	public static void generatePackage(int channelid)
	{
		try {
			System.out.println(channels[channelid] + " aapt start...");
			// Drops the trailing backslash of PROJECT_PATH so each appended path uses a single
			// separator.
			String androidManifestFolder = PROJECT_PATH.substring(0, PROJECT_PATH.length()-1);
			StringBuffer startCommand = new StringBuffer();
			startCommand.append(androidSDK_PATH + "platform-tools\\aapt.exe");
			startCommand.append(" package -f -M ");
			startCommand.append(androidManifestFolder + "\\AndroidManifest.xml");
			startCommand.append(" -S ");
			startCommand.append(androidManifestFolder + "\\res");
			startCommand.append(" -A ");
			startCommand.append(androidManifestFolder + "\\assets");
			startCommand.append(" -I ");
			startCommand.append(androidSDK_PATH + "platforms\\android-8\\android.jar");
			startCommand.append(" -F ");
			// With -f, aapt overwrites bin\resources.ap_ on every pass, so that file holds the
			// current channel's resources.
			startCommand.append(PROJECT_PATH + "bin\\resources.ap_");
			Process process = Runtime.getRuntime().exec(startCommand.toString());
			StreamPrinter errorPrinter = new StreamPrinter(process.getErrorStream());
			StreamPrinter outputPrinter = new StreamPrinter(process.getInputStream());
			errorPrinter.start();
			outputPrinter.start();
			process.waitFor();
			process.destroy();
			System.out.println(channels[channelid] + " aapt over...");
			
			StringBuffer cmdCommond = new StringBuffer();
			// apkbuilder combines the resource package, the shared dex, resources from the source
			// tree and the libs jars into one unsigned apk, which is overwritten for each channel.
			cmdCommond.append(androidSDK_PATH + "tools\\" + "apkbuilder.bat" + " " + PROJECT_PATH + "bin\\duitangMain.apk");
			cmdCommond.append(" -u -z " + PROJECT_PATH + "bin\\resources.ap_");
			cmdCommond.append(" -f " + PROJECT_PATH + "bin\\classes.dex");
			cmdCommond.append(" -rf " + PROJECT_PATH + "src");
			cmdCommond.append(" -rj " + PROJECT_PATH + "\\" + "libs");
			process = Runtime.getRuntime().exec(cmdCommond.toString());
			errorPrinter = new StreamPrinter(process.getErrorStream());
			outputPrinter = new StreamPrinter(process.getInputStream());
			errorPrinter.start();
			outputPrinter.start();
			process.waitFor();
			process.destroy();
			
			// Signing writes a separate file named after the channel, so this is the only step
			// whose output survives the next pass.
			process = Runtime.getRuntime().exec("jarsigner -keystore " + keystore_path + " -storepass " + keystore_password + " -keypass " + keystore_password + " -signedjar " + apk_PATH + channels[channelid] + ".apk" + " " + PROJECT_PATH + "bin\\duitangMain.apk" + " " + keystore_alias);
			errorPrinter = new StreamPrinter(process.getErrorStream());
			outputPrinter = new StreamPrinter(process.getInputStream());
			errorPrinter.start();
			outputPrinter.start();
			process.waitFor();
			process.destroy();
			System.out.println(channels[channelid] + " finished...");
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public static class StreamPrinter extends Thread
	{
		/**
		 * Decodes the child's output with the platform default charset.
		 */
		BufferedReader reader;
		
		public StreamPrinter(InputStream input)
		{
			reader = new BufferedReader(new InputStreamReader(input));
		}
		
		/**
		 * Prints each line until the stream ends, which happens when the child process closes it.
		 */
		public void run()
		{
			try {
				String line = reader.readLine();
				while(line != null)
				{
					System.out.println(line);
					line = reader.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
